/*
 * Dialog button handler that puts the navigation drawer's lock-screen switch back on. It raises
 * ignoreNextLockChange first because setChecked runs any change listener synchronously.
 */
package com.bralazo.weather.fragments;

import android.content.DialogInterface;

class RevertLockScreenClickListener implements DialogInterface.OnClickListener {

    final NavigationDrawerFragment fragment;

    RevertLockScreenClickListener (NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.ignoreNextLockChange = true;
        fragment.lockScreenToggle.setChecked(true);
    }
}
