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
        // Set first so the switch listeners can tell these changes come from stored state, not the
        // user.
        fragment.resumed = true;
        // The value is read as a string; anything other than "true", ignoring case, means off.
        fragment.lockScreenToggle.setChecked(
                Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_LOCK_SCREEN", fragment.getActivity())));
        fragment.alarmToggle.setChecked(
                Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_NOTIFICATION", fragment.getActivity())));
    }
}
