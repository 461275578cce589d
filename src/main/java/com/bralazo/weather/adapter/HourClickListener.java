/*
 * Relays a click to the adapter's expandListener with false as the second argument, and does
 * nothing when that listener is null.
 */
package com.bralazo.weather.adapter;

import android.view.View;

class HourClickListener implements View.OnClickListener {
    final HourAdapter adapter;

    HourClickListener(HourAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        if (this.adapter.expandListener != null) {
            this.adapter.expandListener.onClicked(view, false);
        }
    }
}
