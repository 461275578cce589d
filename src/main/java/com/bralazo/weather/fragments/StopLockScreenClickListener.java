/*
 * Dialog button handler that turns the lock screen off for the navigation drawer. It stops
 * ServiceLockScreen, saves KEY_LOCK_SCREEN as false, and then calls the fragment's listener with
 * false and the tag LOCK_SETTINGS.
 */
package com.bralazo.weather.fragments;

import android.content.DialogInterface;
import android.content.Intent;

import com.bralazo.weather.database.PreferenceHelper;
import com.bralazo.weather.service.ServiceLockScreen;

class StopLockScreenClickListener implements DialogInterface.OnClickListener {

    final NavigationDrawerFragment fragment;

    StopLockScreenClickListener (NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.getActivity().stopService(new Intent(fragment.getActivity(), ServiceLockScreen.class));
        // Saved before the listener is called, so a listener that reads the preference gets false.
        PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", false, fragment.getActivity());
        fragment.listener.onLockStateChanged(false, "LOCK_SETTINGS");
    }
}
