/*
 * Callback with one method, onRefresh, which takes no arguments and returns nothing.
 */
package com.bralazo.weather.adapter;

public interface RefreshCallback {
    void onRefresh();
}
