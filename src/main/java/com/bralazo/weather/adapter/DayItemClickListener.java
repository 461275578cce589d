/*
 * Reports a click to the adapter's itemListener with the row position fixed at creation and false;
 * nothing happens if itemListener is null.
 */
package com.bralazo.weather.adapter;

import android.view.View;

class DayItemClickListener implements View.OnClickListener {
    final int position;
    final DayAdapter adapter;

    DayItemClickListener(DayAdapter adapter, int i) {
        this.adapter = adapter;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        if (this.adapter.itemListener != null) {
            this.adapter.itemListener.onRowClick(view, this.position, false);
        }
    }
}
