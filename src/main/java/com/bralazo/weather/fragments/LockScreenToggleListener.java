package com.bralazo.weather.fragments;

import android.widget.CompoundButton;

import com.bralazo.weather.common.WeatherUtils;
import com.bralazo.weather.database.PreferenceHelper;
import com.bralazo.weather.weather.WeatherState;

/**
 * Handles the lock screen switch only when WeatherState.isSettingsLockScreen is set, and clears
 * that flag on every such change, so each later change needs the flag raised again.
 */
class LockScreenToggleListener implements CompoundButton.OnCheckedChangeListener {

    final NavigationDrawerFragment fragment;

    LockScreenToggleListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Ignore the uncheck made after the overlay permission was denied
        if (fragment.lockScreenDenied) {
            fragment.lockScreenDenied = false;
        } else if (WeatherState.isSettingsLockScreen) {
            WeatherState.isSettingsLockScreen = false;
            if (!checked) {
                fragment.showTurnOffLockScreenDialog();
            } else {
                // Without overlay permission the preference stays unsaved; the outcome is handled
                // in the host's activity result.
                if (WeatherUtils.hasOverlayPermission(fragment.getActivity())) {
                    PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", true, fragment.getActivity());
                    fragment.settingsCallback.onSettingChanged(true, "LOCK_SETTINGS");
                    fragment.enableLockScreen();
                } else {
                    WeatherUtils.requestOverlayPermission(fragment.getActivity());
                }
            }
        }
    }
}
