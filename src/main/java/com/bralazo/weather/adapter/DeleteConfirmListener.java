/*
 * Positive-button handler of the delete dialog. In edit mode it deletes every selected address and
 * ignores the captured position; otherwise it deletes only the address at that position.
 */
package com.bralazo.weather.adapter;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final LocationAdapter adapter;
    final int position;

    DeleteConfirmListener(LocationAdapter adp, int pos) {
        this.adapter = adp;
        this.position = pos;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (adapter.editMode) {
            adapter.deleteSelected();
        } else {
            adapter.deleteAt(position);
        }

    }
}
