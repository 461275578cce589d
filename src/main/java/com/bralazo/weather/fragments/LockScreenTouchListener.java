/*
 * Touch listener that sets the shared WeatherState.lockScreenSwitchTouched flag. It returns false,
 * so the switch still receives and handles the touch.
 */
package com.bralazo.weather.fragments;

import android.view.MotionEvent;
import android.view.View;

import com.bralazo.weather.weather.WeatherState;

class LockScreenTouchListener implements View.OnTouchListener {

    final NavigationDrawerFragment fragment;
    LockScreenTouchListener (NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        WeatherState.lockScreenSwitchTouched = true;
        return false;
    }
}
