package com.bralazo.weather.adapter;

import android.view.MotionEvent;
import android.view.View;

/**
 * Reports every touch event to adController without consuming it.
 */
class ScrollTouchListener implements View.OnTouchListener {
    final LockScreenPagerAdapter owner;

    ScrollTouchListener(LockScreenPagerAdapter pagerAdapter) {
        owner = pagerAdapter;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Unlike UnlockListener, this has no null check, so adController must exist before
        // touches arrive.
        owner.adController.disallowPagerIntercept();
        return false;
    }
}
