/*
 * On click, reports to the owner's actionListener with false, dismisses the dialog held by the
 * given WeatherPageViews, then has the owner send its unlock broadcast, in that order.
 */
package com.bralazo.weather.adapter;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final WeatherPageViews dialog;
    final LockScreenPagerAdapter owner;

    DismissClickListener(LockScreenPagerAdapter pagerAdapter, WeatherPageViews dialogHolder) {
        owner = pagerAdapter;
        dialog = dialogHolder;
    }

    @Override
    public void onClick(View view) {
        owner.actionListener.onClicked(view, false);
        dialog.dialog.dismiss();
        owner.sendUnlockBroadcast();
    }
}
