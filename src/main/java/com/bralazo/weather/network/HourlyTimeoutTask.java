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
            // cancelAll matches this exact tag string only.
            String key = "GET_WEATHER_DATA_HOURLY";
            BaseApplication.getInstance().getRequestQueue().cancelAll(key);
            if(owner.listener != null){
                owner.listener.onError(owner.hourlyRequestType, -101,"");
            }
        }
    }
}
