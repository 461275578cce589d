package com.bralazo.weather.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bralazo.weather.database.PreferenceHelper;

/**
 * Syncs the drawer switches with stored preferences when the broadcast arrives.
 */
class DrawerSettingsReceiver extends BroadcastReceiver {

    final NavigationDrawerFragment fragment;
    DrawerSettingsReceiver (NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onReceive (Context context, Intent intent) {
        // Set only when the switch is about to change, so its listener skips just that change,
        // which comes from stored state, not the user.
        boolean locked = PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", fragment.getActivity());
        fragment.ignoreNextLockChange = locked != fragment.lockScreenToggle.isChecked();
        fragment.lockScreenToggle.setChecked(locked);
        fragment.alarmToggle.setChecked(
                Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_NOTIFICATION", fragment.getActivity())));
    }
}
