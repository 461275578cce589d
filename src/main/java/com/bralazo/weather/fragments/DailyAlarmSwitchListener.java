/*
 * Reacts to the daily-alarm switch by asking the owning fragment to schedule or cancel its alarms
 * and then storing the new state, but only while the system allows this app's notifications.
 */
package com.bralazo.weather.fragments;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.bralazo.weather.R;
import com.bralazo.weather.database.PreferenceHelper;

/**
 * Switch for the three daily alarms; the choice is kept as the string "true" or "false" under
 * KEY_NOTIFICATION.
 */
class DailyAlarmSwitchListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * The owning fragment supplies the notification checker, the alarm methods and the Context for
     * preferences and the toast.
     */
    private final NavigationDrawerFragment fragment;

    DailyAlarmSwitchListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // When system notifications are off, the switch still flips but nothing is scheduled,
        // cancelled or saved.
        if (fragment.notificationChecker.areNotificationsEnabled()) {
            if (isChecked) {
                fragment.scheduleAlarms();
                // String.valueOf(true) yields "true", so the value is stored as text and must be
                // read back as a string and parsed, not as a boolean.
                PreferenceHelper.saveStringSPR("KEY_NOTIFICATION", String.valueOf(true), fragment.getActivity());
            } else {
                fragment.cancelAlarms();
                PreferenceHelper.saveStringSPR("KEY_NOTIFICATION", String.valueOf(false), fragment.getActivity());
            }
        } else {
            Toast.makeText(fragment.getActivity(), R.string.txt_enable_notification, Toast.LENGTH_LONG).show();
        }
    }
}
