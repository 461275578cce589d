/*
 * Runnable that makes the title view scroll its text as a marquee: it sets MARQUEE ellipsizing,
 * repeats forever (-1), uses a single line and makes the view focusable.
 */
package com.bralazo.weather;

import android.text.TextUtils;

class MarqueeTask implements Runnable {

    final MainActivity activity;

    MarqueeTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        activity.titleView.setMarqueeRepeatLimit(-1);
        activity.titleView.setSingleLine(true);
        activity.titleView.setFocusable(true);
    }
}
