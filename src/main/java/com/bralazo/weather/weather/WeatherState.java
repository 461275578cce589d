package com.bralazo.weather.weather;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;

/**
 * Static state shared by the screens and the lock screen: the ad views, the detail-screen counters
 * and flags, and the list modes of ForecastListAdapter.
 */
public class WeatherState {
    /**
     * Stays null: the ad stand-in needs no request.
     */
    public static AdRequest adRequest;
    public static Object exitPromptConfig;

    /**
     * These are static, so each is one instance per process and keeps the context it was created
     * with for as long as it is held.
     */
    public static NativeExpressAdView exitAdView, lockLeftAd, nativeTopAd, nativeBottomAd, nativeAd;
    public static AdView topBannerAd, bottomBannerAd, bannerAd, editLocationBanner;

    /**
     * Detail screens opened so far; primaryAdPending is set by the hourly screen and
     * secondaryAdPending by the daily one.
     */
    public static int openCount;
    /**
     * These are static, so they stay set across screens until something clears them.
     */
    public static boolean primaryAdPending, secondaryAdPending;
    /**
     * Set when the user touches the drawer's lock switch, so its listener acts only on a user's
     * change.
     */
    public static boolean lockScreenSwitchTouched;
    public static boolean showAdsTwo, showNativeHomePage;

    public static final String modeDaily = "DAILY", modeHourly = "HOURLY";
    /**
     * The adapter configs are the same strings as the modes, so comparing either one with a mode
     * matches.
     */
    public static final String dailyAdapterConfig = modeDaily, hourlyAdapterConfig = modeHourly;
}
