/*
 * Ad listener that makes its ad view visible once an ad loads and hides it with GONE when loading
 * fails; AdViews attaches it to the exit-app ad.
 */
package com.bralazo.weather.common;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.NativeExpressAdView;

final class AdFailureListener extends AdListener {

    final NativeExpressAdView ad;


    AdFailureListener(NativeExpressAdView ad) {
        this.ad = ad;
    }

    @Override
    public void onAdFailedToLoad(final int errorCode) {
        super.onAdFailedToLoad(errorCode);
        ad.setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        ad.setVisibility(View.VISIBLE);
    }

}
