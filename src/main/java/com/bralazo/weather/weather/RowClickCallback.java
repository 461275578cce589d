package com.bralazo.weather.weather;

import android.view.View;

/**
 * A tap on a row of a list, with the row's position.
 */
public interface RowClickCallback {
    /**
     * position is the row's index in its list. isSwipe is passed on as the caller sets it.
     */
    void onRowClick(View view, int position, boolean isSwipe);
}
