/*
 * Material dialog callback for the settings drawer that stops ServiceLockScreen and saves
 * KEY_LOCK_SCREEN as false. Unlike the navigation drawer's handler, it calls no listener.
 */
package com.bralazo.weather.fragments;

import android.content.Intent;

import com.bralazo.weather.database.PreferenceHelper;
import com.bralazo.weather.service.ServiceLockScreen;

class StopLockScreenDialogCallback implements com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback {
    final SettingsDrawerFragment fragment;

    StopLockScreenDialogCallback (SettingsDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
        // getActivity() must be non-null, so the fragment has to be attached when the button is
        // pressed.
        fragment.getActivity().stopService(new Intent(fragment.getActivity(), ServiceLockScreen.class));
        PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", false, fragment.getActivity());
    }
}
