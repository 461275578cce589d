/*
 * Plain stand-in for Google's ad service, which is not rebuilt: a full-screen ad that never
 * loads, so isLoaded() stays false.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * Never loads, unlike the real ad.
     */
    public void loadAd(AdRequest request) {
        BaseAdView.reportNoFill(adListener);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
