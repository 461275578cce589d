/*
 * Copies the daily-notification toggle into SettingActivity's settings object; nothing is saved or
 * scheduled until the Done button's SaveSettingsClickListener runs.
 */
package com.bralazo.weather.activities;

import android.widget.CompoundButton;

class DailyNotificationToggleListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    DailyNotificationToggleListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        activity.settings.isDailyNotification = b;
    }
}
