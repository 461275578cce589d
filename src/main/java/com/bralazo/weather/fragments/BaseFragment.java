/*
 * Base class for the app's fragments. onCreate builds a WeatherPresenter for this view and
 * registers the fragment with the temperature, distance and time-format notifiers. onDestroy
 * removes those registrations before the superclass runs, so each register call is paired with one
 * unregister. The network and unit-change callbacks are empty hooks for subclasses to override.
 * The is* helpers read the unit switches back from default shared preferences.
 */
package com.bralazo.weather.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.bralazo.weather.MainActivity;
import com.bralazo.weather.activities.BaseActivity;
import com.bralazo.weather.base.MvpView;
import com.bralazo.weather.database.PreferenceHelper;
import com.bralazo.weather.network.WeatherListener;
import com.bralazo.weather.network.WeatherRequestType;
import com.bralazo.weather.weather.WeatherPresenter;
import com.bralazo.weather.weather.listener.banner.TemperatureUnitListener;
import com.bralazo.weather.weather.listener.dialog.DistanceUnitListener;
import com.bralazo.weather.weather.listener.lockscreen.TimeFormatListener;
import com.bralazo.weather.weather.notifier.DistanceNotifier;
import com.bralazo.weather.weather.notifier.TemperatureNotifier;
import com.bralazo.weather.weather.notifier.TimeFormatNotifier;

public class BaseFragment extends android.support.v4.app.Fragment implements
        ErrorListener, WeatherListener, TemperatureUnitListener, DistanceUnitListener, TimeFormatListener, MvpView {

    /**
     * Taken from the static MainActivity accessor when the fragment object is constructed, not
     * when it attaches, so it holds whichever instance was current at that moment.
     */
    public MainActivity mainActivity = MainActivity.getMainActivity();

    private WeatherPresenter weatherPresenter;

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.weatherPresenter = new WeatherPresenter(this);
        TemperatureNotifier.register(this);
        DistanceNotifier.register(this);
        TimeFormatNotifier.register(this);
    }

    @Override
    public void onErrorResponse(final VolleyError error) {

    }



    @Override
    public void onSuccess(final WeatherRequestType requestType, String response, String tag) {

    }



    @Override
    public void onError(final WeatherRequestType requestType, final int errorCode, final String errorMsg) {

    }

    public void showToast(String message) {
        // Concatenating with an empty string turns a null message into the text "null" instead of
        // passing null to Toast.
        Toast.makeText(MainActivity.getMainActivity(),"" + message,Toast.LENGTH_LONG).show();
    }

    @Override
    public Context getContext() {
        // Returns the static BaseActivity instance rather than the context this fragment is
        // attached to; the helpers below and subclasses use this value.
        return BaseActivity.getInstance();
    }

    @Override
    public void onDestroy() {
        TemperatureNotifier.unregister(this);
        DistanceNotifier.unregister(this);
        TimeFormatNotifier.unregister(this);
        super.onDestroy();
    }

    public boolean isTimeFormat() {
        // getStringKey falls back to "fail" for a missing key, and Boolean.parseBoolean("fail") is
        // false, so an unset switch reads as off; only the text "true", in any case, reads as on.
        return Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_TIME_FORMAT", getContext()));
    }
    public boolean isTemperature() {
        return Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_TEMPERATURE", getContext()));
    }
    public boolean isDistance() {
        return Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_DISTANCE", getContext()));
    }

    @Override
    public void refreshDistance() {

    }

    @Override
    public void updateTime() {

    }

    @Override
    public void refreshTemperature() {

    }

    @Override
    public void refreshTimeFormat() {

    }
}
