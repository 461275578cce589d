package com.bralazo.weather.adapter;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.bralazo.weather.weather.WeatherState;

/**
 * Shows WeatherState.secondAdContainer when an ad loads and hides it on failure.
 */
class AdFailureListener extends AdListener {
    final ActivityContext owner;

    AdFailureListener(ActivityContext activityContext) {
        super();
        owner = activityContext;
    }


    @Override
    public void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);
        // This is static state that must be assigned before any callback arrives.
        WeatherState.secondAdContainer.setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        WeatherState.secondAdContainer.setVisibility(View.VISIBLE);
    }

}
