/*
 * Handles the daily-notification switch on a SettingsDrawerFragment. While notifications are
 * allowed, turning it on schedules the daily alarms and turning it off cancels them; either way
 * the state is saved as "true" or "false" text under KEY_NOTIFICATION.
 */
package com.bralazo.weather.fragments;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.bralazo.weather.R;
import com.bralazo.weather.database.PreferenceHelper;

class NotificationCheckListener implements
        CompoundButton.OnCheckedChangeListener {
    NotificationCheckListener(SettingsDrawerFragment settingsDrawerFragment) {
        super();

        this.settingsDrawerFragment = settingsDrawerFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (settingsDrawerFragment.notificationChecker.areNotificationsEnabled()) {
            if (isChecked) {
                settingsDrawerFragment.scheduleDailyAlarms();

                PreferenceHelper.saveStringSPR("KEY_NOTIFICATION", "true", settingsDrawerFragment.getActivity());
            } else {
                settingsDrawerFragment.cancelDailyAlarms();

                PreferenceHelper.saveStringSPR("KEY_NOTIFICATION", "false", settingsDrawerFragment.getActivity());
            }
        } else {

            // When notifications are blocked, nothing is scheduled or saved; the switch keeps its
            // new position while a toast asks the user to enable them.
            Toast.makeText(settingsDrawerFragment.getActivity(), R.string.txt_enable_notification, Toast.LENGTH_LONG).show();

        }
    }

    final SettingsDrawerFragment settingsDrawerFragment;
}
