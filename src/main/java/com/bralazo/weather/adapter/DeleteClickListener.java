/*
 * Row delete-icon handler. It opens LocationAdapter's confirmation dialog for the row position
 * captured when the row was bound.
 */
package com.bralazo.weather.adapter;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final LocationAdapter adapter;
    final int position;

    DeleteClickListener(LocationAdapter adp, int pos) {
        this.adapter = adp;
        this.position = pos;
    }

    @Override
    public void onClick(View view) {
        adapter.confirmDelete(position);
    }
}
