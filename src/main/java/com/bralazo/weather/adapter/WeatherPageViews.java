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
    LinearLayout hourlyContainer;
    RecyclerView hourlyList;
    /**
     * Only final field; every other view reference starts null until bound.
     */
    final LockScreenPagerAdapter pagerAdapter;
    LinearLayout dailyContainer;
    RecyclerView dailyList;
    LinearLayout detailContainer;
    LinearLayout alertContainer;

    RecyclerView alertList;

    TextView cityText;
    TextView dateText;
    TextView conditionText;
    TextView temperatureText;
    ImageView weatherIcon;

    TextView sunriseText;
    TextView sunsetText;
    TextView feelsLikeText;
    TextView dewPointText;
    TextView humidityText;
    TextView maxTempText;
    TextView minTempText;
    TextView pressureText;
    TextView alertText;
    TextView visibilityText;
    TextView windText;
    TextView rainChanceText;
    TextView uvIndexText;
    ImageView alertIcon;
    UnlockBar unlockBar;
    ImageView settingsIcon;

    TextView weekText;
    TextView moonText;
    TextView precipitationText;
    TextView cloudText;

    TextView airQualityText;
    TextView noteText;
    TextView sourceText;
    TextView updatedText;
    ImageView mainWeatherIcon;
    ImageView openAppIcon;
    ImageView rateIcon;
    TextView loadingText;

    /**
     * Stores the pager adapter and leaves all view fields unset.
     */
    WeatherPageViews(LockScreenPagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
    }
}
