/*
 * Switch listener for the second notification. When notificationChecker reports notifications
 * enabled, checking the switch schedules them and unchecking cancels them, and the choice is saved
 * under KEY_NOTIFICATION_SECOND. Otherwise nothing is scheduled or saved and a long toast appears,
 * while the switch keeps its new position.
 */
package com.bralazo.weather.fragments;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.bralazo.weather.R;
import com.bralazo.weather.database.PreferenceHelper;

class NotificationToggleListener implements CompoundButton.OnCheckedChangeListener {

    final SettingsDrawerFragment fragment;

    NotificationToggleListener (SettingsDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (fragment.notificationChecker.areNotificationsEnabled()) {
            if (isChecked) {
                fragment.scheduleNotifications();
                PreferenceHelper.saveBooleanSPR("KEY_NOTIFICATION_SECOND", true, fragment.getActivity());
            } else {
                fragment.cancelNotifications();
                PreferenceHelper.saveBooleanSPR("KEY_NOTIFICATION_SECOND", false, fragment.getActivity());
            }
        } else {
            Toast.makeText(fragment.getActivity(), R.string.txt_enable_notification, Toast.LENGTH_LONG).show();
        }
    }
}
