/*
 * Touch listener that lets the HomeFragment's swipe-to-refresh layout intercept touches again. It
 * returns false, so the touched view still handles the event itself.
 */
package com.bralazo.weather.fragments;

import android.view.MotionEvent;
import android.view.View;

class DisallowInterceptOffListener implements View.OnTouchListener {

    final HomeFragment fragment;

    DisallowInterceptOffListener (HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fragment.swipeRefresh.requestDisallowInterceptTouchEvent(false);
        return false;
    }
}
