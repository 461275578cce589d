/*
 * Touch listener that clears the disallow-intercept flag on the HomeFragment's swipe-to-refresh
 * layout. It returns false, so the event still reaches the touched view's own handling.
 */
package com.bralazo.weather.fragments;

import android.view.MotionEvent;
import android.view.View;

class DisallowInterceptOffTouchListener implements View.OnTouchListener {

    final HomeFragment fragment;

    DisallowInterceptOffTouchListener (HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fragment.swipeRefresh.requestDisallowInterceptTouchEvent(false);
        return false;
    }
}
