/*
 * Saves the time format as the string "true" or "false" under KEY_TIME_FORMAT. It then fires
 * TimeFormatNotifier, asks the drawer fragment to update the widget, and reschedules the ongoing
 * notification when that switch is on.
 */
package com.bralazo.weather.fragments;

import android.widget.CompoundButton;

import com.bralazo.weather.database.PreferenceHelper;
import com.bralazo.weather.weather.notifier.TimeFormatNotifier;

/**
 * Stores the time format choice when rememberSettings is set, then updates listeners, widget and
 * notification.
 */
class TimeFormatSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final NavigationDrawerFragment fragment;
    /**
     * Fixed at construction; toggling the switch never changes it.
     */
    final boolean rememberSettings;
    TimeFormatSwitchListener (NavigationDrawerFragment fragment, boolean rememberSettings) {
        this.fragment = fragment;
        this.rememberSettings = rememberSettings;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // With rememberSettings false every change is ignored.
        if(rememberSettings){
            if (isChecked) {
                PreferenceHelper.saveStringSPR("KEY_TIME_FORMAT", "true", fragment.getActivity());
            } else {
                PreferenceHelper.saveStringSPR("KEY_TIME_FORMAT", "false", fragment.getActivity());
            }

            TimeFormatNotifier.notifyChanged();
            fragment.updateWidget();

            // Unlike the temperature listener, this one schedules without cancelling first.
            if (fragment.ongoingToggle.isChecked()) {
                fragment.scheduleNotification();
            }
        }
    }
}
