package com.bralazo.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bralazo.weather.weather.WeatherHome;

/**
 * Reloads the shared weather widget whenever an update broadcast arrives.
 */
class WeatherUpdateReceiver extends BroadcastReceiver {

    final MainActivity activity;

    WeatherUpdateReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The widget is a static field, so it must already be set before this broadcast arrives.
        WeatherHome.weatherWidget.reloadWeather();
    }
}
