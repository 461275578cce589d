package com.bralazo.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bralazo.weather.weather.notifier.TimeFormatNotifier;

/**
 * On each minute tick, tells the open screens to redraw their clocks.
 */
class WeatherUpdateReceiver extends BroadcastReceiver {

    final MainActivity activity;

    WeatherUpdateReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        TimeFormatNotifier.notifyTimeTick();
    }
}
