/*
 * Switch listener in the navigation drawer for the distance unit. The checked state is saved as
 * text under KEY_DISTANCE, and then DistanceNotifier fires.
 */
package com.bralazo.weather.fragments;

import android.widget.CompoundButton;

import com.bralazo.weather.database.PreferenceHelper;
import com.bralazo.weather.weather.notifier.DistanceNotifier;

/**
 * Stores the distance unit choice when rememberSettings is set and tells listeners.
 */
class DistanceSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final NavigationDrawerFragment fragment;
    /**
     * Fixed when the listener is created; toggling the switch never changes it.
     */
    final boolean rememberSettings;
    DistanceSwitchListener (NavigationDrawerFragment fragment, boolean rememberSettings) {
        this.fragment = fragment;
        this.rememberSettings = rememberSettings;
    }
    @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // With rememberSettings false every change is ignored.
        if(rememberSettings){
            if (isChecked) {
                // Saved as the string "true" or "false", not as a boolean, so readers must compare
                // or parse the text.
                PreferenceHelper.saveStringSPR("KEY_DISTANCE", "true", fragment.getActivity());
            } else {
                PreferenceHelper.saveStringSPR("KEY_DISTANCE", "false", fragment.getActivity());
            }

            // Fired after the save, so anything it triggers reads the new value.
            DistanceNotifier.notifyChanged();
        }

    }
}
