/*
 * Re-syncs the lock-screen and daily-notification switches of a SettingsDrawerFragment from the
 * stored values whenever its broadcast arrives.
 */
package com.bralazo.weather.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bralazo.weather.database.PreferenceHelper;

class StateReceiver extends BroadcastReceiver {
    StateReceiver(SettingsDrawerFragment settingsDrawerFragment) {
        super();

        this.settingsDrawerFragment = settingsDrawerFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Raised before the lock switch is set so that change is skipped. If the stored value
        // already matches, no change fires and the flag stays raised for the next one.
        settingsDrawerFragment.ignoreNextLockChange = true;
        settingsDrawerFragment.lockScreenToggle.setChecked(PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", context));
        settingsDrawerFragment.alarmToggle.setChecked(Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_NOTIFICATION", context)));
    }

    final SettingsDrawerFragment settingsDrawerFragment;
}
