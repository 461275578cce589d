/*
 * Receives each finished request by its type: an error code with a message, or the result text
 * with one extra string.
 */
package com.bralazo.weather.network;

public interface WeatherListener {
    public void onError(WeatherRequestType responseType, int statusCode, String error);
    public void onSuccess(WeatherRequestType responseType, String result, String other);
}
