package com.bralazo.weather.adapter;

import com.google.android.gms.ads.AdListener;

/**
 * Forwards the ad-opened event to owner.navigator, the same behaviour as TopNativeAdOpenedListener.
 */
class BottomNativeAdOpenedListener extends AdListener {
    final LockScreenPagerAdapter owner;

    /**
     * Set by bindBannerViews on the shared bottom ad. It replaces the listener left there by an
     * earlier page.
     */
    BottomNativeAdOpenedListener(LockScreenPagerAdapter pagerAdapter) {
        super();
        owner = pagerAdapter;
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        // navigator must be non-null when an ad opens.
        owner.navigator.onRefresh();
    }
}
