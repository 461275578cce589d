/*
 * Ties the gift image's visibility to the interstitial ad: it is visible once an ad loads and
 * hidden when the ad closes or fails. A close or a failure queues another load.
 */
package com.bralazo.weather;

import android.view.View;

import com.google.android.gms.ads.AdListener;

class InterstitialAdListener extends AdListener {

    final MainActivity activity;

    InterstitialAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        activity.giftImage.setVisibility(View.VISIBLE);
        super.onAdLoaded();
    }

    @Override
    public void onAdClosed() {
        activity.giftImage.setVisibility(View.GONE);
        // Resetting the count after a close gives the next run of failures its full set of
        // retries.
        activity.adRetryCount = 0;
        activity.setupInterstitialAd();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        activity.giftImage.setVisibility(View.GONE);
        // Retry loading up to 3 times
        if (activity.adRetryCount < 3) {
            // With a count of 0, 1 or 2 a reload is made and the count rises; at 3 the count goes
            // back to 0 and no reload is made.
            activity.setupInterstitialAd();
            activity.adRetryCount++;
        } else
            activity.adRetryCount = 0;
    }
}
