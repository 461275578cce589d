package com.bralazo.weather.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bralazo.weather.database.LocalDataStore;
import com.bralazo.weather.models.Location.Address;

/**
 * The minute tick of the widget: each place is loaded again, from the stored data while it is
 * younger than 30 minutes, so the pages' clocks move on and stale weather is fetched.
 */
class TimeTickReceiver extends BroadcastReceiver {
    final WidgetService owner;

    TimeTickReceiver(WidgetService owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The list is read again on every tick, so places added or removed since the last minute
        // are picked up. An empty list does nothing.
        for (Address address : LocalDataStore.getAddressList(owner.context)) {
            owner.loadWeatherForAddress(address);
        }
    }
}
