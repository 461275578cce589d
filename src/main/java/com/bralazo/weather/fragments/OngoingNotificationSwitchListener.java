package com.bralazo.weather.fragments;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.bralazo.weather.R;
import com.bralazo.weather.database.PreferenceHelper;

/**
 * Switch for the ongoing notification, posted every 30 minutes; the choice is kept as a boolean
 * under KEY_NOTIFICATION_SECOND.
 */
class OngoingNotificationSwitchListener implements CompoundButton.OnCheckedChangeListener {

    private final NavigationDrawerFragment fragment;

    OngoingNotificationSwitchListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // When system notifications are off, nothing is scheduled or saved; only a hint is
        // shown.
        if (fragment.notificationChecker.areNotificationsEnabled()) {
            if (isChecked) {
                fragment.scheduleNotification();
                // Stored as a real boolean, unlike KEY_NOTIFICATION, which is kept as text.
                PreferenceHelper.saveBooleanSPR("KEY_NOTIFICATION_SECOND", true, fragment.getActivity());
            } else {
                fragment.cancelNotification();
                PreferenceHelper.saveBooleanSPR("KEY_NOTIFICATION_SECOND", false, fragment.getActivity());
            }
        } else {
            Toast.makeText(fragment.getActivity(), R.string.txt_enable_notification, Toast.LENGTH_LONG).show();
        }
    }
}
