/*
 * Saves the temperature switch as "true" or "false" text under KEY_TEMPERATURE. When the
 * ongoing-notification switch is on, it restarts that notification. It then announces the change
 * through TemperatureNotifier. Nothing happens when rememberSettings was false at construction.
 */
package com.bralazo.weather.fragments;

import android.widget.CompoundButton;

import com.bralazo.weather.database.PreferenceHelper;
import com.bralazo.weather.weather.notifier.TemperatureNotifier;

class TemperatureCheckListener implements
        CompoundButton.OnCheckedChangeListener {
    TemperatureCheckListener(SettingsDrawerFragment settingsDrawerFragment, boolean rememberSettings) {
        super();

        this.settingsDrawerFragment = settingsDrawerFragment;
        this.rememberSettings = rememberSettings;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (rememberSettings) {
            if (isChecked) {
                PreferenceHelper.saveStringSPR("KEY_TEMPERATURE", "true", settingsDrawerFragment.getActivity());
            } else {
                PreferenceHelper.saveStringSPR("KEY_TEMPERATURE", "false", settingsDrawerFragment.getActivity());
            }
            if (settingsDrawerFragment.ongoingNotificationToggle.isChecked()) {
                // Cancels and then schedules, so the notification is set up again after the new
                // value is saved.
                settingsDrawerFragment.cancelNotifications();
                settingsDrawerFragment.scheduleNotifications();
            }
            TemperatureNotifier.notifyChanged();
        }
    }

    final boolean rememberSettings;

    final SettingsDrawerFragment settingsDrawerFragment;
}
