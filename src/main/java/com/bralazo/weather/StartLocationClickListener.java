/*
 * Starts current-location detection on click. It needs the network, then location permission. With
 * both, it starts LocationService and shows a progress dialog if GPS is on, or the GPS settings
 * dialog if not. Without permission it asks for it; without the network it opens the network
 * settings dialog.
 */
package com.bralazo.weather;

import android.content.Intent;
import android.view.View;

import com.bralazo.weather.service.LocationService;
import com.bralazo.weather.common.WeatherUtils;

class StartLocationClickListener implements View.OnClickListener {

    final MainActivity activity;

    StartLocationClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The current-location flow clears the widget mode, so SetupPagerTask will not show
        // the widget's location.
        activity.hasWidget = false;
        if (WeatherUtils.isNetworkConnected(activity)) { // Network Connectivity
            if (activity.hasLocationPermission()) {
                // The service starts before the GPS check, so it runs even when the GPS settings
                // dialog is shown instead of the progress dialog.
                activity.startService(new Intent(activity, LocationService.class));
                if (activity.isGpsEnabled())
                    activity.showProgressDialog(activity.getString(R.string.alert_detecting_data));
                else activity.showGpsSettingsDialog();
            } else activity.requestLocationPermission();
        } else activity.showNetworkSettingsDialog();
    }
}
