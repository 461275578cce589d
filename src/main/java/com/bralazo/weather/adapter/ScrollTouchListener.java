package com.bralazo.weather.adapter;

import android.view.MotionEvent;
import android.view.View;

/**
 * Reports every touch event to lockScreenHost without consuming it.
 */
class ScrollTouchListener implements View.OnTouchListener {
    final LockScreenPagerAdapter owner;

    ScrollTouchListener(LockScreenPagerAdapter pagerAdapter) {
        owner = pagerAdapter;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Unlike UnlockListener, this has no null check, so lockScreenHost must exist before
        // touches arrive.
        owner.lockScreenHost.disallowPagerIntercept();
        return false;
    }
}
