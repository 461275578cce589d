/*
 * Writes the distance switch state to default shared preferences as the text "true" or "false"
 * under KEY_DISTANCE, then tells DistanceNotifier so that registered fragments can refresh. When
 * rememberSettings was false at construction, a change is neither saved nor announced.
 */
package com.bralazo.weather.fragments;

import android.widget.CompoundButton;

import com.bralazo.weather.database.PreferenceHelper;
import com.bralazo.weather.weather.notifier.DistanceNotifier;

/**
 * Receive checked properties
 */
class DistanceCheckListener implements
        CompoundButton.OnCheckedChangeListener {
    DistanceCheckListener(SettingsDrawerFragment settingsDrawerFragment, boolean rememberSettings) {
        super();

        this.settingsDrawerFragment = settingsDrawerFragment;
        this.rememberSettings = rememberSettings;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // rememberSettings is fixed when the listener is built, so it does not follow later
        // changes to the remember option.
        if (rememberSettings) {
            if (isChecked) {
                PreferenceHelper.saveStringSPR("KEY_DISTANCE", "true", settingsDrawerFragment.getActivity());
            } else {
                PreferenceHelper.saveStringSPR("KEY_DISTANCE", "false", settingsDrawerFragment.getActivity());
            }
            DistanceNotifier.notifyChanged();
        }
    }

    final boolean rememberSettings;

    final SettingsDrawerFragment settingsDrawerFragment;
}
