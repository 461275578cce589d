/*
 * Copies the distance-unit toggle into SettingActivity's settings object, which
 * SaveSettingsClickListener later writes out as KEY_DISTANCE.
 */
package com.bralazo.weather.activities;

import android.widget.CompoundButton;

class DistanceToggleListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    DistanceToggleListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        activity.settings.isDistance = b;
    }
}
