/*
 * Runnable that calls initLibrary() and then initAds() on the activity, but only when the network
 * is connected; offline it does nothing.
 */
package com.bralazo.weather;

import com.bralazo.weather.common.WeatherUtils;

class InitLibraryAndAdsTask implements Runnable {

    final MainActivity activity;

    InitLibraryAndAdsTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (WeatherUtils.isNetworkConnected(activity)) {
            activity.initLibrary();
            activity.initAds();
        }
    }
}
