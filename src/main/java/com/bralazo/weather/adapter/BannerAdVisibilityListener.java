/*
 * Acts on whatever view the static WeatherState.bannerAd field refers to when the callback fires,
 * not on a view of its own, and calls the base AdListener handler first in each case.
 */
package com.bralazo.weather.adapter;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.bralazo.weather.weather.WeatherState;

/**
 * Shows WeatherState.bannerAd when it loads and hides it when loading fails.
 */
class BannerAdVisibilityListener extends AdListener {
    final LockScreenPagerAdapter owner;

    BannerAdVisibilityListener(LockScreenPagerAdapter pagerAdapter) {
        super();
        owner = pagerAdapter;
    }

    @Override
    public void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);
        // GONE rather than INVISIBLE, so an ad that fails to load takes up no layout space.
        WeatherState.bannerAd.setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        WeatherState.bannerAd.setVisibility(View.VISIBLE);
    }
}
