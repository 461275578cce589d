/*
 * Forwards a click on an address row to the adapter's RowClickCallback. It passes the row position
 * it was built with, and false.
 */
package com.bralazo.weather.adapter;

import android.view.View;

class AddressClickListener implements View.OnClickListener {
    final AddressListAdapter owner;
    final int position;

    AddressClickListener(AddressListAdapter adapter, int position) {
        owner = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        owner.listener.onRowClick(view, position, false);
    }
}
