/*
 * When the ad reports it has opened, runs the base AdListener handler and then calls onRefresh on
 * the owner's navigator.
 */
package com.bralazo.weather.adapter;

import com.google.android.gms.ads.AdListener;

class TopNativeAdOpenedListener extends AdListener {
    final LockScreenPagerAdapter owner;

    TopNativeAdOpenedListener(LockScreenPagerAdapter pagerAdapter) {
        super();
        owner = pagerAdapter;
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        owner.navigator.onRefresh();
    }
}
