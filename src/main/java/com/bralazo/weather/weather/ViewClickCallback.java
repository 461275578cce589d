package com.bralazo.weather.weather;

import android.view.View;

/**
 * A tap on a view; the receiver tells the views apart by id.
 */
public interface ViewClickCallback {
    void onClicked(View view, boolean flag);
}
