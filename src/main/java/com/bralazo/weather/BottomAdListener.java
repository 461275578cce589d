/*
 * Shows or hides the shared bottom banner view according to its load result; on success it also
 * asks the daily and hourly fragments to load their own banners.
 */
package com.bralazo.weather;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.bralazo.weather.weather.WeatherState;

class BottomAdListener extends AdListener {

    final MainActivity activity;

    BottomAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        WeatherState.bottomBannerAd.setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        WeatherState.bottomBannerAd.setVisibility(View.VISIBLE);
        // Either fragment field may be null here, and a null fragment is simply skipped.
        if (activity.dailyFragment != null)
            activity.dailyFragment.loadBanner();
        if (activity.hourlyFragment != null)
            activity.hourlyFragment.loadBanner();
    }
}
