/*
 * Negative-button handler for the delete confirmation dialog. It does nothing, so the dialog
 * closes and nothing is deleted.
 */
package com.bralazo.weather.adapter;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final LocationAdapter adapter;

    CancelClickListener(LocationAdapter adp) {
        this.adapter = adp;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
