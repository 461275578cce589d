/*
 * Click handler that shows the interstitial ad when the network is connected and otherwise calls
 * ensureNetworkConnected() on the activity.
 */
package com.bralazo.weather;

import android.view.View;

import com.bralazo.weather.common.WeatherUtils;

class GiftClickListener implements View.OnClickListener {

    final MainActivity activity;

    GiftClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (WeatherUtils.isNetworkConnected(activity.getActivityContext()))
            activity.showInterstitialAd();
        else activity.ensureNetworkConnected();
    }
}
