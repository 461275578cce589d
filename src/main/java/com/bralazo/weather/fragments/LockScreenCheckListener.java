/*
 * Handles the lock-screen switch on a SettingsDrawerFragment. Turning it off opens the fragment's
 * confirmation dialog. Turning it on saves KEY_LOCK_SCREEN and enables the lock screen when
 * WeatherUtils allows it; otherwise it asks for the permission and saves nothing.
 */
package com.bralazo.weather.fragments;

import android.widget.CompoundButton;

import com.bralazo.weather.database.PreferenceHelper;
import com.bralazo.weather.common.WeatherUtils;

class LockScreenCheckListener implements
        CompoundButton.OnCheckedChangeListener {
    LockScreenCheckListener(SettingsDrawerFragment settingsDrawerFragment) {
        super();

        this.settingsDrawerFragment = settingsDrawerFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A change the fragment has flagged is consumed once and skipped, so a switch set from
        // code does not reopen the dialog or the permission request.
        if (settingsDrawerFragment.ignoreNextLockChange) {
            settingsDrawerFragment.ignoreNextLockChange = false;
        } else {
            if (!isChecked) {
                settingsDrawerFragment.showTurnOffLockScreenDialog();
            } else {
                if (WeatherUtils.canShowLockScreen(settingsDrawerFragment.getActivity())) {
                    PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", true, settingsDrawerFragment.getActivity());
                    settingsDrawerFragment.enableLockScreen();
                } else {
                    WeatherUtils.requestLockScreenPermission(settingsDrawerFragment.getActivity());
                }
            }
        }

    }

    final SettingsDrawerFragment settingsDrawerFragment;
}
