package com.bralazo.weather.fragments;

import com.bralazo.weather.common.Screen;

/**
 * Receives the screen chosen in the drawer, or null for an item that leaves the app.
 */
public interface OnScreenSelectedListener {
    /**
     * Implementations must handle a null screen.
     */
    void onScreenSelected(Screen screen);
}
