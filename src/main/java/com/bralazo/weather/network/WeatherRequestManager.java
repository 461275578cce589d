/*
 * Sends current and hourly forecast requests and turns their outcomes into WeatherListener calls.
 * Each kind has a pending flag, a tag string kept for cancelling, a timeout runnable and a
 * Handler: sending sets the flag and posts the runnable 10000 ms ahead, the response handler
 * clears the flag, and a runnable that still finds the flag set cancels the request and reports
 * -101. Refusals, whether for recent data or an outstanding request, are reported as -101 too, so
 * the code alone does not tell a listener why.
 */
package com.bralazo.weather.network;

import android.os.Handler;
import android.util.Log;

import com.bralazo.weather.common.WeatherUtils;
import com.utility.DebugLog;

public class WeatherRequestManager {

    WeatherRequestType requestType = WeatherRequestType.WEATHER_REQUEST;
    WeatherRequestType hourlyRequestType = WeatherRequestType.WEATHER_REQUEST_HOURLY;
    WeatherListener listener;
    private Handler timeoutHandler;
    private Handler hourlyTimeoutHandler;
    boolean pending = false;
    boolean hourlyPending = false;
    Runnable timeoutTask;
    Runnable hourlyTimeoutTask;
    /**
     * tag is handed back unchanged as the third argument of every current-forecast callback.
     */
    String tag = "";
    /**
     * The tags of the last requests sent; the request queue cancels by this very object, so the
     * timeout tasks cancel with it.
     */
    String requestKey, hourlyRequestKey;

    public WeatherRequestManager(WeatherListener listener){
        timeoutTask = new WeatherTimeoutTask(this);
        hourlyTimeoutTask = new HourlyTimeoutTask(this);
        this.listener = listener;
    }

    public WeatherRequestManager(WeatherRequestType requestType, WeatherListener listener){
        timeoutTask = new WeatherTimeoutTask(this);
        hourlyTimeoutTask = new HourlyTimeoutTask(this);
        this.listener = listener;
        this.requestType = requestType;
    }

    public void setTag(String tag){
        this.tag = tag;
    }

    /**
     * Lets a caller set or clear the flag directly; while it is true every requestWeather call is
     * refused.
     */
    public void setPending(boolean pending){
        this.pending = pending;
    }

    public void fetchWeatherIfStale(double latitude, double longitude, long timeRequest){
        DebugLog.loge("getWeatherData");
        // Data fetched under 5 minutes (300000 ms) ago is refused: a timeRequest 120000 ms old
        // gives -101, one 400000 ms old goes on to requestWeather, and zero or negative always
        // goes on.
        if(timeRequest > 0 && System.currentTimeMillis() - timeRequest < 1000 * 60 * 5){
            Log.d(getClass().getSimpleName(), "\nRETURN WHEN request lower 15 minutes:: \nCurrent Time: " + WeatherUtils.formatTime(System.currentTimeMillis(), "HH:mm:ss") + "\nUpdated Time: " + WeatherUtils.formatTime(timeRequest, "HH:mm:ss"));
            if(listener != null){
                listener.onError(requestType, -101, "");
            }
        }else{
            requestWeather(latitude, longitude);
        }
    }

    public void fetchWeatherIfStale30Min(double latitude, double longitude, long timeRequest){
        // Same check with 30 minutes, 1800000 ms: data 20 minutes old is refused, 40 minutes old
        // is fetched again.
        if(timeRequest > 0 && System.currentTimeMillis() - timeRequest < 1000 * 60 * 30){
            Log.e(getClass().getSimpleName(), "\nRETURN WHEN request lower 30 minutes:: \nCurrent Time: " + WeatherUtils.formatTime(System.currentTimeMillis(), "HH:mm:ss") + "\nUpdated Time: " + WeatherUtils.formatTime(timeRequest, "HH:mm:ss"));
            if(listener != null){
                listener.onError(requestType, -101, "");
            }
        }else{
            requestWeather(latitude, longitude);
        }
    }

    /**
     * Reports -101 right away while a current-forecast request is outstanding.
     */
    private void requestWeather(double latitude, double longitude){
        if(pending){
            if(listener != null){
                listener.onError(requestType, -101, "");
            }
        }else{
            pending = true;
            String uri = UrlBuilder.buildForecastUrl(latitude, longitude);
            ApiRequest request = new ApiRequest();
            // The key combines "GET_WEATHER_DATA" with the request type. The queue cancels by the
            // very tag object, so this new string leaves other requests alone; requestKey keeps it
            // for the timeout.
            String key = requestKey = "GET_WEATHER_DATA" + requestType.toString();
            request.sendRequest(uri, key, true, new WeatherResponseHandler(this));

            // The Handler is created on the first send and bound to that thread's Looper, so later
            // timeouts run there.
            if(timeoutHandler == null){
                timeoutHandler = new Handler();
            }

            // Removing before posting keeps at most one timeout queued; the response handler
            // leaves it posted, and it then finds pending false and does nothing.
            timeoutHandler.removeCallbacks(timeoutTask);
            timeoutHandler.postDelayed(timeoutTask, 10000L);
        }
    }

    public void requestHourlyWeather(double latitude, double longitude, long timeRequest){
        if(hourlyPending){
            if(listener != null){
                listener.onError(hourlyRequestType, -101, "");
            }
        }else{
            hourlyPending = true;
            String uri = UrlBuilder.buildHourlyForecastUrl(latitude, longitude, timeRequest);
            ApiRequest request = new ApiRequest();
            // E.g. the default hourly type gives "GET_WEATHER_DATAWEATHER_REQUEST_HOURLY", a new
            // string object on each call.
            String key = hourlyRequestKey = "GET_WEATHER_DATA" + hourlyRequestType.toString();
            request.sendRequest(uri, key, true, new HourlyResponseHandler(this, timeRequest));

            if(hourlyTimeoutHandler == null){
                hourlyTimeoutHandler = new Handler();
            }

            hourlyTimeoutHandler.removeCallbacks(hourlyTimeoutTask);
            hourlyTimeoutHandler.postDelayed(hourlyTimeoutTask, 10000L);
        }
    }
}
