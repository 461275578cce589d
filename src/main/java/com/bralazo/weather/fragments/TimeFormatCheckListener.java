/*
 * Saves the time-format switch as "true" or "false" text under KEY_TIME_FORMAT. It then notifies
 * TimeFormatNotifier, asks the fragment to update its widgets, and reschedules the ongoing
 * notification when that switch is on. With rememberSettings false it does nothing.
 */
package com.bralazo.weather.fragments;

import android.widget.CompoundButton;

import com.bralazo.weather.database.PreferenceHelper;
import com.bralazo.weather.weather.notifier.TimeFormatNotifier;

/**
 * Receive checked properties
 */
class TimeFormatCheckListener implements
        CompoundButton.OnCheckedChangeListener {
    TimeFormatCheckListener(SettingsDrawerFragment settingsDrawerFragment, boolean rememberSettings) {
        super();

        this.settingsDrawerFragment = settingsDrawerFragment;
        this.rememberSettings = rememberSettings;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The remember flag is captured when the listener is created, so a later change to that
        // option needs a new listener.
        if (rememberSettings) {
            if (isChecked) {
                PreferenceHelper.saveStringSPR("KEY_TIME_FORMAT", "true", settingsDrawerFragment.getActivity());
            } else {
                PreferenceHelper.saveStringSPR("KEY_TIME_FORMAT", "false", settingsDrawerFragment.getActivity());
            }
            TimeFormatNotifier.notifyChanged();
            settingsDrawerFragment.updateWidgets();
            if (settingsDrawerFragment.ongoingNotificationToggle.isChecked()) {
                settingsDrawerFragment.scheduleNotifications();
            }
        }
    }

    final boolean rememberSettings;

    final SettingsDrawerFragment settingsDrawerFragment;
}
