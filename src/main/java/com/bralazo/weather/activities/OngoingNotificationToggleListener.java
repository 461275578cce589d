/*
 * Copies the ongoing-notification toggle into SettingActivity's settings; on save,
 * SaveSettingsClickListener uses it to start or cancel the 30-minute NotificationService alarm.
 */
package com.bralazo.weather.activities;

import android.widget.CompoundButton;

class OngoingNotificationToggleListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    OngoingNotificationToggleListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        activity.settings.isOngoingNotification = b;
    }
}
