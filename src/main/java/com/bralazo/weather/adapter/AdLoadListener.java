package com.bralazo.weather.adapter;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.bralazo.weather.weather.WeatherState;

/**
 * Shows WeatherState.adContainer when an ad loads and hides it when loading fails.
 */
class AdLoadListener extends AdListener {
    final ActivityContext owner;

    AdLoadListener(ActivityContext activityContext) {
        super();
        owner = activityContext;
    }

    @Override
    public void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);
        // This is static state, so adContainer must be assigned before the first ad callback
        // arrives.
        WeatherState.adContainer.setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        WeatherState.adContainer.setVisibility(View.VISIBLE);
    }
}
