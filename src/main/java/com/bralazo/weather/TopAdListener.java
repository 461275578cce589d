/*
 * Shows or hides the shared top banner view according to its load result; on success it also
 * refreshes the current page.
 */
package com.bralazo.weather;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.bralazo.weather.weather.WeatherState;

class TopAdListener extends AdListener {

    final MainActivity activity;

    TopAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        WeatherState.topBannerAd.setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        WeatherState.topBannerAd.setVisibility(View.VISIBLE);
        activity.refreshCurrentPage();
        // The secondary ad is loaded only after the top banner loads, so a failed top banner never
        // starts it.
        activity.loadSecondaryAd();
    }
}
