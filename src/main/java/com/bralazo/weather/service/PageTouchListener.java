package com.bralazo.weather.service;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps the pager from taking a touch on the page dots, without consuming it.
 */
class PageTouchListener implements View.OnTouchListener {
    final LockScreen owner;

    PageTouchListener(LockScreen owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        owner.disallowPagerIntercept();
        // Returning false lets the dots still receive the touch. Only the pager's interception is
        // blocked.
        return false;
    }
}
