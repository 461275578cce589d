/*
 * Row tap handler. In edit mode it adds or removes the row's formatted address in the selection;
 * otherwise it passes the view and the captured position to the adapter's RowClickCallback with
 * isFinish false.
 */
package com.bralazo.weather.adapter;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final LocationAdapter adapter;
    final int position;

    ItemClickListener(LocationAdapter adp, int pos) {
        this.adapter = adp;
        this.position = pos;
    }

    @Override
    public void onClick(View view) {
        if (adapter.editMode) {
            adapter.toggleSelection(adapter.addresses.get(position).getFormatted_address());
        } else {
            adapter.callback.onRowClick(view, position, false);
        }
    }
}
