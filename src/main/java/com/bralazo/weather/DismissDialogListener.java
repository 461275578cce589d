/*
 * Dialog button handler that only dismisses the dialog; unlike cancel(), dismiss() does not fire
 * an OnCancelListener.
 */
package com.bralazo.weather;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    DismissDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
