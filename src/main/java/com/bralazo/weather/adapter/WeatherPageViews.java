/*
 * Groups the widgets of one lock-screen weather page together with a LockScreenPagerAdapter
 * reference, so they can be passed around as a single object.
 */
package com.bralazo.weather.adapter;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralazo.weather.weather.UnlockBar;

/**
 * Holder for the views of one weather page; fields are filled elsewhere, only the pager adapter
 * is set here.
 */
class WeatherPageViews {
    ImageView shareIcon;
    Dialog dialog;
    LinearLayout topNativeAdContainer;
    RecyclerView hourlyList;
    /**
     * The only final field. It is fixed when the object is built, while every other field starts
     * as null.
     */
    final LockScreenPagerAdapter pagerAdapter;
    LinearLayout bottomNativeAdContainer;
    RecyclerView dailyList;
    LinearLayout bannerAdContainer;
    LinearLayout leftNativeAdContainer;

    RecyclerView hourWeatherList;

    TextView cityText;
    TextView clockText;
    TextView sunriseText;
    TextView feelsLikeText;
    ImageView weatherIcon;

    TextView amPmText;
    TextView dateText;
    TextView unitText;
    TextView temperatureText;
    TextView dewPointText;
    TextView maxTempText;
    TextView minTempText;
    TextView pressureText;
    TextView windSpeedText;
    TextView addressText;
    TextView cloudCoverText;
    TextView summaryText;
    TextView sunsetText;
    ImageView thumbnailWeatherIcon;
    UnlockBar unlockBar;
    ImageView settingsIcon;

    /**
     * A second group of temperature views, separate from temperatureText, unitText, maxTempText
     * and minTempText, so each group can be filled on its own.
     */
    TextView detailsTemperatureText;
    TextView detailsUnitText;
    TextView detailsMaxText;
    TextView detailsMinText;

    TextView detailsWindSpeedText;
    TextView windDirectionText;
    TextView detailsSummaryText;
    TextView humidityText;
    ImageView mainWeatherIcon;
    ImageView openAppIcon;
    ImageView rateIcon;
    TextView precipitationText;

    /**
     * Stores the pager adapter and leaves all view fields unset.
     */
    WeatherPageViews(LockScreenPagerAdapter pagerAdapter) {
        // Because pagerAdapter is final, it must be assigned here and cannot change afterwards.
        this.pagerAdapter = pagerAdapter;
    }
}
