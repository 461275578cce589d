/*
 * Dialog button handler that calls ensureNetworkConnected() first and then dismisses the dialog.
 */
package com.bralazo.weather;

import android.content.DialogInterface;

class RetryDialogListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    RetryDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.ensureNetworkConnected();
        dialog.dismiss();
    }
}
