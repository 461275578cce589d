/*
 * Saves the temperature unit as the string "true" or "false" under KEY_TEMPERATURE. It then
 * cancels and reschedules the ongoing notification if its switch is on, and finally fires
 * TemperatureNotifier.
 */
package com.bralazo.weather.fragments;

import android.widget.CompoundButton;

import com.bralazo.weather.database.PreferenceHelper;
import com.bralazo.weather.weather.notifier.TemperatureNotifier;

/**
 * Stores the temperature unit choice when rememberSettings is set and applies it.
 */
class TemperatureSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final NavigationDrawerFragment fragment;
    /**
     * Set once at construction; it decides for the listener's whole life whether changes are acted
     * on.
     */
    final boolean rememberSettings;
    TemperatureSwitchListener (NavigationDrawerFragment fragment, boolean rememberSettings) {
        this.fragment = fragment;
        this.rememberSettings = rememberSettings;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // With rememberSettings false every change is ignored.
        if(rememberSettings){
            if (isChecked) {
                PreferenceHelper.saveStringSPR("KEY_TEMPERATURE", "true", fragment.getActivity());
            } else {
                PreferenceHelper.saveStringSPR("KEY_TEMPERATURE", "false", fragment.getActivity());
            }

            // Runs only while ongoingToggle is checked. Cancelling comes before scheduling, so the
            // old notification is cleared before the new one is posted.
            if (fragment.ongoingToggle.isChecked()) {
                fragment.cancelNotification();
                fragment.scheduleNotification();
            }

            TemperatureNotifier.notifyChanged();
        }

    }
}
