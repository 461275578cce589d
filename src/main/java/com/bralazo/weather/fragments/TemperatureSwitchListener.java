package com.bralazo.weather.fragments;

import android.widget.CompoundButton;

import com.bralazo.weather.database.PreferenceHelper;
import com.bralazo.weather.weather.notifier.TemperatureNotifier;

/**
 * Stores the temperature unit choice when checkedOnly is set and applies it.
 */
class TemperatureSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final NavigationDrawerFragment fragment;
    final boolean checkedOnly;
    TemperatureSwitchListener (NavigationDrawerFragment fragment, boolean checkedOnly) {
        this.fragment = fragment;
        this.checkedOnly = checkedOnly;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // With checkedOnly false every change is ignored.
        if(checkedOnly){
            if (isChecked) {
                // Saved as the string "true" or "false", not as a boolean.
                PreferenceHelper.saveStringSPR("KEY_TEMPERATURE", "true", fragment.getActivity());
            } else {
                PreferenceHelper.saveStringSPR("KEY_TEMPERATURE", "false", fragment.getActivity());
            }

            // An ongoing notification is canceled and rescheduled so it shows the new unit.
            if (fragment.ongoingToggle.isChecked()) {
                fragment.cancelNotification();
                fragment.scheduleNotification();
            }

            TemperatureNotifier.notifyChanged();
        }

    }
}
