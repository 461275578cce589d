package com.bralazo.weather.fragments;

import android.widget.CompoundButton;

import com.bralazo.weather.common.WeatherUtils;
import com.bralazo.weather.database.PreferenceHelper;
import com.bralazo.weather.weather.WeatherState;

/**
 * Handles the lock screen switch only when WeatherState.lockScreenSwitchTouched is set, and clears
 * that flag on every such change, so each later change needs the flag raised again.
 */
class LockScreenToggleListener implements CompoundButton.OnCheckedChangeListener {

    final NavigationDrawerFragment fragment;

    LockScreenToggleListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Ignore the one change made by code to follow the stored state
        if (fragment.ignoreNextLockChange) {
            fragment.ignoreNextLockChange = false;
        } else if (WeatherState.lockScreenSwitchTouched) {
            WeatherState.lockScreenSwitchTouched = false;
            if (!checked) {
                fragment.showLockScreenDialog();
            } else {
                // Without overlay permission the preference stays unsaved; the outcome is handled
                // in the host's activity result.
                if (WeatherUtils.hasOverlayPermission(fragment.getActivity())) {
                    PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", true, fragment.getActivity());
                    fragment.listener.onLockStateChanged(true, "LOCK_SETTINGS");
                    fragment.startLockScreen();
                } else {
                    WeatherUtils.requestOverlayPermission(fragment.getActivity());
                }
            }
        }
    }
}
