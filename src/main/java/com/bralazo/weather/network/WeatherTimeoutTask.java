package com.bralazo.weather.network;

import com.utility.DebugLog;

/**
 * Runs 10 seconds after a forecast request is sent and reports a timeout if it is still pending.
 */
class WeatherTimeoutTask implements Runnable {
    final WeatherRequestManager owner;

    WeatherTimeoutTask(WeatherRequestManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if(owner.pending) { // request failed due to timeout
            DebugLog.loge("Cancel get weather data");
            // cancelAll matches this very tag object only, the one requestWeather sent with.
            String key = owner.requestKey;
            BaseApplication.getInstance().getRequestQueue().cancelAll(key);
            // A cancelled request never answers, so the next one is let through here.
            owner.pending = false;
            if(owner.listener != null){
                owner.listener.onError(owner.requestType, -101, owner.tag);
            }
        }
    }
}
