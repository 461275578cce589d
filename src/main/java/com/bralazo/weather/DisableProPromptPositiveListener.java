/*
 * Material Dialogs button callback that stores GET_PRO_APP_VERSION_DISABLE as true.
 * RateAppCounterTask reads that flag, and once it is set it stops counting uses and stops
 * triggering the prompt.
 */
package com.bralazo.weather;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.utility.SharedPreference;

class DisableProPromptPositiveListener implements MaterialDialog.SingleButtonCallback {

    final MainActivity activity;

    DisableProPromptPositiveListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        SharedPreference.setBoolean(activity.getActivityContext(), "GET_PRO_APP_VERSION_DISABLE", true);
    }
}
