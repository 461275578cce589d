/*
 * Turns a failed Volley request into one onError call on the WeatherListener, with the request
 * type and the error's text.
 */
package com.bralazo.weather.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.utility.DebugLog;

/**
 * Reports a Volley error with the HTTP status, or -101 when no response came.
 */
class ErrorCodeListener implements Response.ErrorListener {
    final ApiRequest owner;
    final WeatherListener listener;
    final WeatherRequestType requestType;

    ErrorCodeListener(ApiRequest owner, WeatherListener listener, WeatherRequestType requestType) {
        this.owner = owner;
        this.listener = listener;
        this.requestType = requestType;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        DebugLog.loge("onErrorResponse: " + error);
        // With no listener, the error is only logged.
        if (listener != null) {
            // A timeout or lost connection has no networkResponse, so -101 is passed; a 404 reply,
            // for example, passes 404.
            int statusCode = error != null && error.networkResponse != null ? error.networkResponse.statusCode : -101;
            listener.onError(requestType, statusCode, String.valueOf(error));
        }
    }
}
