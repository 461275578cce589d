package com.bralazo.weather;

import android.content.DialogInterface;

/**
 * Closes the exit dialog and then finishes the activity.
 */
class ExitConfirmListener implements DialogInterface.OnClickListener {

    /**
     * Package-visible so MainActivity code can hand over this instance; any click routed here
     * dismisses and finishes.
     */
    final MainActivity activity;

    ExitConfirmListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismisses the activity's own exitDialog field, not the dialog passed in.
        activity.exitDialog.dismiss();
        activity.postFinishTask();
    }
}
