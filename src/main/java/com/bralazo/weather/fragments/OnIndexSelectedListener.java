/*
 * Single-method callback that receives an int index when one is selected.
 */
package com.bralazo.weather.fragments;

public interface OnIndexSelectedListener {
    void onIndexSelected(int i);
}
