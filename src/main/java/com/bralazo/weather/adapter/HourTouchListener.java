/*
 * Reports each touch on a row to the adapter's touchListener with the position fixed at bind time;
 * returning false leaves the event unconsumed, so the row's click handling still runs.
 */
package com.bralazo.weather.adapter;

import android.view.MotionEvent;
import android.view.View;

class HourTouchListener implements View.OnTouchListener {
    final int position;
    final HourAdapter adapter;

    HourTouchListener(HourAdapter adapter, int i) {
        this.adapter = adapter;
        this.position = i;
    }

    @Override
    public boolean onTouch(final View view, MotionEvent motionEvent) {
        adapter.touchListener.onItemTouch(view, this.position);
        return false;
    }
}
