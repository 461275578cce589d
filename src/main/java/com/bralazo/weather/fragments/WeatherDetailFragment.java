/*
 * Shows the hourly forecast for one place and one day, loaded on demand rather than passed in.
 * newInstance packs the place name, time zone, coordinates and time into arguments, and onCreate
 * unpacks them and creates a WeatherRequestManager with this fragment. onCreateView builds the
 * views and calls loadWeather, which shows hours cached in LocalDataStore, reports that there is
 * no network, or sends a request. The reply in onSuccess is parsed, shown through showWeather and
 * cached under hourlyKey. Without an address_name argument none of this happens and the base view
 * is returned.
 */
package com.bralazo.weather.fragments;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralazo.weather.R;
import com.bralazo.weather.adapter.ForecastListAdapter;
import com.bralazo.weather.common.AdViews;
import com.bralazo.weather.common.WeatherUtils;
import com.bralazo.weather.database.LocalDataStore;
import com.bralazo.weather.models.weather.DataHour;
import com.bralazo.weather.models.weather.WeatherEntity;
import com.bralazo.weather.network.WeatherRequestManager;
import com.bralazo.weather.network.WeatherRequestType;
import com.bralazo.weather.weather.WeatherState;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

public class WeatherDetailFragment extends BaseFragment {

    private View rootView;
    private View progressView;
    private Toolbar toolbar;
    private TextView tvAddressName, tvTime;
    private ListView lvHour;
    private LinearLayout bannerLayout;
    private ForecastListAdapter adapter;

    private String timeZone;
    private String addressName;
    private ArrayList<Object> hourItems = new ArrayList<>();
    private double offset = 0;

    private double latitude, longitude;
    private long time;

    private WeatherRequestManager weatherRequester;

    /**
     * time is treated as seconds: initViews multiplies it by 1000 before formatting, and it also
     * forms the end of the cache key.
     */
    public static WeatherDetailFragment newInstance(String address_name, String timeZone,
                                          double latitude, double longitude, long time) {

        Bundle args = new Bundle();
        DebugLog.loge("address_name: " + address_name);
        args.putString("address_name", address_name);
        args.putString("timeZone", timeZone);
        args.putDouble("latitude", latitude);
        args.putDouble("longitude", longitude);
        args.putLong("time", time);

        WeatherDetailFragment fragment = new WeatherDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Everything depends on address_name. Without that key, the fields keep their defaults and
     * weatherRequester is never created. A key that is present but null also leaves addressName
     * null, which onCreateView treats the same way.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("address_name")) {
                addressName = args.getString("address_name");
                timeZone = args.getString("timeZone");
                latitude = args.getDouble("latitude");
                longitude = args.getDouble("longitude");
                time = args.getLong("time");
                weatherRequester = new WeatherRequestManager(this);
                DebugLog.loge("address_name: " + addressName);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = null;
        // Only a fragment with a non-null addressName gets the forecast layout and a load.
        // Otherwise the base view is returned and weatherRequester is never used.
        if(addressName != null) {
            rootView = inflater.inflate(R.layout.fragment_list_hourly, container, false);
            // initViews must come first, because loadWeather touches progressView and, through
            // showWeather, lvHour.
            initViews();
            loadWeather();
            v = rootView;
        } else {
            v = super.onCreateView(inflater, container, savedInstanceState);
        }
        return v;
    }

    /**
     * Shows the spinner until loadWeather or a request callback hides it. For the title, a time of
     * 1,700,000,000 s becomes 1,700,000,000,000 ms before it is passed to formatDate.
     */
    private void initViews() {
        progressView = rootView.findViewById(R.id.progressBar);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar_hourly);
        tvAddressName = (TextView) rootView.findViewById(R.id.tv_address_name);
        tvTime = (TextView) rootView.findViewById(R.id.tv_hourly_time);
        lvHour = (ListView) rootView.findViewById(R.id.lvHour);
        bannerLayout = (LinearLayout) rootView.findViewById(R.id.ll_banner_bottom);
        loadBanner();

        progressView.setVisibility(View.VISIBLE);
        tvAddressName.setText(addressName);
        tvTime.setText(getContext().getString(R.string.title_hourly_weather) + " "
                + WeatherUtils.formatDate(getContext(), time * 1000L));

        ((AppCompatActivity)getContext()).setSupportActionBar(toolbar);
        ((AppCompatActivity)getContext()).getSupportActionBar().setDisplayShowTitleEnabled(true);
        ((AppCompatActivity)getContext()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Three cases, in this order. Cached hours for hourlyKey() are shown at once without using the
     * network. With no cache and no connection, a toast appears and the spinner stops. Otherwise a
     * request is sent and the spinner keeps running until onSuccess or onError.
     */
    public void loadWeather() {
        WeatherEntity weatherEntity =
                LocalDataStore.getInstance().getHourlyWeatherData(getContext(), hourlyKey());
        if (weatherEntity != null) {
            progressView.setVisibility(View.GONE);
            showWeather(weatherEntity);
        } else if (!UtilsLib.isNetworkConnect(getContext())) {
            UtilsLib.showToast(getContext(), getContext().getString(R.string.network_not_found));
            progressView.setVisibility(View.GONE);
        } else {
            weatherRequester.requestHourlyWeather(latitude, longitude, time);
        }
    }

    /**
     * The stored hours of one place's day: two places in one time zone share the day's time.
     */
    private String hourlyKey() {
        // The same coordinates with two different times give two separate cache entries.
        return WeatherUtils.buildLocationKey(latitude, longitude) + "," + time;
    }

    public void loadBanner() {
        AdViews.showAd(bannerLayout, WeatherState.bannerAd);
    }

    /**
     * Null hours leave the earlier items in place, so the list keeps whatever it showed before.
     */
    private void updateHourItems(List<DataHour> hours) {
        if (hours != null) {
            hourItems.clear();
            hourItems.addAll(hours);
            WeatherUtils.prepareListItems(hourItems);
        }
    }

    /**
     * A null entity changes nothing. Otherwise each call builds a new adapter over the refreshed
     * hourItems, using the entity's own time zone.
     */
    public void showWeather(WeatherEntity weatherEntity) {
        if (weatherEntity != null) {
            // An offset that does not parse as a number keeps the previous value, 0 at first.
            try {
                offset = Double.parseDouble(weatherEntity.getOffset());
            } catch (NumberFormatException | NullPointerException e) {}

            // Requires the entity to carry a non-null hourly block.
            updateHourItems(weatherEntity.getHourly().getData());
            // Replaces the time zone taken from the arguments with the one in the response or
            // cache.
            timeZone = weatherEntity.getTimezone();
            adapter = new ForecastListAdapter(getActivity(), hourItems, null, weatherEntity.getTimezone(),
                    offset, WeatherState.hourlyAdapterConfig, isTemperature(), isDistance(), isTimeFormat());

            lvHour.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // With no hours the list is hidden and the activity shows the bg1 background.
            if (hourItems.size() == 0) {
                lvHour.setVisibility(View.GONE);
                mainActivity.showHomeBackground(R.drawable.bg1);
            } else {
                lvHour.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The spinner is hidden for every reply, but only hourly replies are used. Replies that fail
     * to parse (null) and entities without getCurrently() are dropped without notice, and any
     * exception while showing or saving is logged.
     */
    @Override
    public void onSuccess(WeatherRequestType requestType, String response, String tag) {
        super.onSuccess(requestType, response, tag);
        progressView.setVisibility(View.GONE);
        if (requestType.equals(WeatherRequestType.WEATHER_REQUEST_HOURLY)) {
            // Cleared before parsing, so the pending state is reset even when the reply turns out
            // to be unusable.
            weatherRequester.setPending(false);
            WeatherEntity weatherEntity = WeatherUtils.parseWeatherEntity(response);
            if (weatherEntity != null) {
                try {
                    if (weatherEntity.getCurrently() != null) {
                        showWeather(weatherEntity);
                        // Saved only after it is shown, under the key it is read with.
                        LocalDataStore.getInstance().saveHourlyWeatherData(getContext(), hourlyKey(), weatherEntity);
                    }
                } catch (Exception e) {
                    DebugLog.loge(e);
                }
            }

        }
    }

    /**
     * Only stops the spinner. Nothing is shown or cached, and the list keeps its current state.
     */
    @Override
    public void onError(WeatherRequestType requestType, int status, String errorResponse) {
        super.onError(requestType, status, errorResponse);
        progressView.setVisibility(View.GONE);
    }
}
