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
            // cancelAll matches the tag exactly, so only requests tagged with this exact key are
            // cancelled.
            String key = "GET_WEATHER_DATA";
            BaseApplication.getInstance().getRequestQueue().cancelAll(key);
            if(owner.listener != null){
                owner.listener.onError(owner.requestType, -101, owner.tag);
            }
        }
    }
}
