package com.bralazo.weather.adapter;

import com.google.android.gms.ads.AdListener;

/**
 * Forwards the ad-opened event to owner.navigator.
 */
class AdOpenedTracker extends AdListener {
    final ActivityContext owner;

    AdOpenedTracker(ActivityContext activityContext) {
        super();
        owner = activityContext;
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        // navigator must be non-null when an ad opens.
        owner.navigator.onRefresh();
    }
}
