/*
 * Forwards every broadcast it receives to its LocationService: when isGpsEnabled() is true it
 * calls connectApiClient(), otherwise requestAddressIfLocated(), so the service reacts to each
 * change it is told about.
 */
package com.bralazo.weather.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LocationStateReceiver extends BroadcastReceiver {
    final LocationService locationService;

    LocationStateReceiver(LocationService locationService) {
        super();
        this.locationService = locationService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (locationService.isGpsEnabled()) {
            locationService.connectApiClient();
        } else {
            locationService.requestAddressIfLocated();
        }
    }
}
