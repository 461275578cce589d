/*
 * Records the lock-screen toggle in SettingActivity's settings and, when it is switched on without
 * overlay permission, asks for that permission.
 */
package com.bralazo.weather.activities;

import android.widget.CompoundButton;

import com.bralazo.weather.common.WeatherUtils;

class LockScreenToggleListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    LockScreenToggleListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b && !WeatherUtils.hasOverlayPermission(activity)) {
            WeatherUtils.requestOverlayPermission(activity);
        }
        // Stored even while permission is still pending; SettingActivity unchecks the toggle when
        // request 1102 returns without permission, which calls this listener again with false.
        activity.settings.isLockScreen = b;
    }
}
