/*
 * Dialog button callback that turns the settings drawer's lock-screen switch back on. It raises
 * ignoreNextLockChange first because setChecked runs any change listener synchronously, and that
 * listener must already see the flag.
 */
package com.bralazo.weather.fragments;

class KeepLockScreenDialogCallback implements com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback {
    final SettingsDrawerFragment fragment;

    KeepLockScreenDialogCallback (SettingsDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
        fragment.ignoreNextLockChange = true;
        fragment.lockScreenToggle.setChecked(true);
    }

}
