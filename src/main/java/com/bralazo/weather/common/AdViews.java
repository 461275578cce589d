/*
 * Builds ad views and places them into containers. Each create method sets a size, an ad unit id
 * from string resources and a listener. It then starts loading with the shared request in
 * WeatherState and returns the view hidden, so the view stays invisible until a listener shows it.
 * The showAd overloads move an existing ad view into a container, detaching it from any old parent
 * first.
 */
package com.bralazo.weather.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.bralazo.weather.R;
import com.bralazo.weather.weather.WeatherState;

public class AdViews {

    public static void showAd(final ViewGroup viewContainer, final NativeExpressAdView adView) {
        if (adView != null) {
            try {
                // A view can have only one parent and addView throws while the ad is still
                // attached, so the old parent is emptied first; this removes all of that parent's
                // children, not only the ad.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeAllViews();
                }
                // Any failure while moving the view is swallowed, and a null ad view leaves the
                // container untouched.
                viewContainer.setVisibility(View.VISIBLE);
                viewContainer.removeAllViews();
                viewContainer.addView(adView);
            } catch (Exception ignored) {
            }
        }
    }

    public static void showAd(final ViewGroup viewContainer, final AdView adView) {
        if (adView != null) {
            try {
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeAllViews();
                }
                viewContainer.setVisibility(View.VISIBLE);
                viewContainer.removeAllViews();
                viewContainer.addView(adView);
            } catch (Exception ignored) {
            }
        }
    }


    public static NativeExpressAdView createNativeExpressAd(final Context context, final AdListener listener) {
        // Width 338 by height 140, in density-independent pixels.
        AdSize adSize = new AdSize(338, 140);
        NativeExpressAdView mAdView = new NativeExpressAdView(context);
        mAdView.setAdSize(adSize);
        mAdView.setAdUnitId(context.getResources().getString(R.string.native_ads_id_lock_screen));
        mAdView.setAdListener(listener);
        mAdView.loadAd(WeatherState.adRequest);
        mAdView.setVisibility(View.GONE);
        return mAdView;
    }

    public static AdView createBannerAd(final Context context, final AdListener listener) {
        AdView mAdView = new AdView(context);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(context.getResources().getString(R.string.admob_banner_id));
        mAdView.setAdListener(listener);
        mAdView.loadAd(WeatherState.adRequest);
        mAdView.setVisibility(View.GONE);
        return mAdView;
    }


    public static NativeExpressAdView createExitAppAd(final Context context) {
        AdSize adSize = new AdSize(280, 250);
        NativeExpressAdView mAdView = new NativeExpressAdView(context);
        mAdView.setAdSize(adSize);
        mAdView.setAdUnitId(context.getResources().getString(R.string.native_ads_id_exit_app));
        // The listener toggles this very view's visibility on load and failure, so no caller
        // listener is taken.
        mAdView.setAdListener(new AdFailureListener(mAdView));
        mAdView.loadAd(WeatherState.adRequest);
        mAdView.setVisibility(View.GONE);
        return mAdView;
    }

}
