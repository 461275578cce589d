package com.bralazo.weather.weather;

import android.view.View;

/**
 * A touch on a list row, so the pager around it can stop taking the gesture.
 */
public interface ItemTouchCallback {
    /**
     * position identifies the touched row within its list.
     */
    void onItemTouch(View view, int position);
}
