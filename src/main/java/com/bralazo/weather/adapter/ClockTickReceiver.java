/*
 * On any broadcast it receives, asks the owning pager adapter to redraw its time through
 * updateTime; the intent's action and extras are never read.
 */
package com.bralazo.weather.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ClockTickReceiver extends BroadcastReceiver {
    final LockScreenPagerAdapter owner;

    ClockTickReceiver(LockScreenPagerAdapter pagerAdapter) {
        super();
        owner = pagerAdapter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.updateTime();
    }
}
