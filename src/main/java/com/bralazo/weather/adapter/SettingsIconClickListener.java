/*
 * On click, first notifies the owner's actionListener with true, then asks the owner to show its
 * settings dialog for the stored WeatherPageViews and the clicked view.
 */
package com.bralazo.weather.adapter;

import android.view.View;

class SettingsIconClickListener implements View.OnClickListener {
    final WeatherPageViews row;
    final LockScreenPagerAdapter owner;

    SettingsIconClickListener(LockScreenPagerAdapter pagerAdapter, WeatherPageViews holder) {
        owner = pagerAdapter;
        row = holder;
    }

    @Override
    public void onClick(View view) {
        owner.actionListener.onClicked(view, true);
        owner.showSettingsDialog(row, view);
    }
}
