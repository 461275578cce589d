/*
 * Saves the current-location toggle as the boolean preference KEY_CURRENT_LOCATION, mirrors it in
 * the activity's currentLocationSelected field and marks the address list as changed. After either
 * branch it refreshes widgets and lets the activity start its notification service if needed.
 */
package com.bralazo.weather.activities;

import android.widget.CompoundButton;

import com.bralazo.weather.common.WeatherUtils;
import com.bralazo.weather.database.PreferenceHelper;

class CurrentLocationToggleListener implements CompoundButton.OnCheckedChangeListener {
    final MyLocationActivity activity;

    CurrentLocationToggleListener(MyLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Set on every change, whether the toggle is switched on or off.
        activity.addressListChanged = true;
        if (b) {
            PreferenceHelper.saveBooleanSPR("KEY_CURRENT_LOCATION", true, activity.getActivityContext());
            activity.currentLocationSelected = true;
        } else {
            PreferenceHelper.saveBooleanSPR("KEY_CURRENT_LOCATION", false, activity.getActivityContext());
            activity.currentLocationSelected = false;
        }
        WeatherUtils.refreshWidgets(activity.getActivityContext());
        activity.startNotificationServiceIfNeeded();
    }
}
