/*
 * Toggles the view held in the static WeatherState.lockLeftAd field, so it affects whichever view
 * that field refers to when each callback fires, after calling the base AdListener handler.
 */
package com.bralazo.weather.adapter;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.bralazo.weather.weather.WeatherState;

/**
 * Shows WeatherState.lockLeftAd when it loads and hides it on failure.
 */
class LeftNativeAdVisibilityListener extends AdListener {
    final LockScreenPagerAdapter owner;

    LeftNativeAdVisibilityListener(LockScreenPagerAdapter pagerAdapter) {
        super();
        owner = pagerAdapter;
    }


    @Override
    public void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);
        // GONE rather than INVISIBLE, so a failed ad takes up no layout space.
        WeatherState.lockLeftAd.setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        WeatherState.lockLeftAd.setVisibility(View.VISIBLE);
    }

}
