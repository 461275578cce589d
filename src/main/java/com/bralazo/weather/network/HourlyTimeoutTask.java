package com.bralazo.weather.network;

import com.utility.DebugLog;

/**
 * Fires 10 seconds after an hourly request and reports a timeout if one is still outstanding.
 */
class HourlyTimeoutTask implements Runnable {
    final WeatherRequestManager owner;

    HourlyTimeoutTask(WeatherRequestManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if(owner.hourlyPending) { // request failed due to timeout
            DebugLog.loge("Cancel get weather data hourly");
            // cancelAll matches this very tag object only, the one requestHourlyWeather sent with.
            String key = owner.hourlyRequestKey;
            BaseApplication.getInstance().getRequestQueue().cancelAll(key);
            // A cancelled request never answers, so the next one is let through here.
            owner.hourlyPending = false;
            if(owner.listener != null){
                owner.listener.onError(owner.hourlyRequestType, -101,"");
            }
        }
    }
}
