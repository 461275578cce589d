/*
 * Dismisses the dialog, then opens the system location settings screen with
 * startActivityForResult, using request code 116 so the activity can recognise that result.
 */
package com.bralazo.weather;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class LocationSettingsDialogListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    LocationSettingsDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivityForResult(intent, 116);
    }
}
