/*
 * Callback that LocationAdapter calls after each deletion so that the owner can refresh its
 * address list.
 */
package com.bralazo.weather.adapter;

public interface OnLocationChangedListener {
    void onListChanged();
}
