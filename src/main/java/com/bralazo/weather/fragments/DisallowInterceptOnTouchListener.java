/*
 * Touch listener that stops the HomeFragment's swipe-to-refresh layout from intercepting the
 * current gesture, so the touched child keeps it. It returns false, so the view still gets the
 * event.
 */
package com.bralazo.weather.fragments;

import android.view.MotionEvent;
import android.view.View;

class DisallowInterceptOnTouchListener implements View.OnTouchListener {

    final HomeFragment fragment;

    DisallowInterceptOnTouchListener (HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fragment.swipeRefresh.requestDisallowInterceptTouchEvent(true);
        return false;
    }
}
