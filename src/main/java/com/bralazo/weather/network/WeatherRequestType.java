/*
 * Lists the request kinds; listeners get them back in callbacks, and WeatherRequestManager builds
 * its request tags from them.
 */
package com.bralazo.weather.network;

public enum WeatherRequestType {
    ADDRESS_DETAILS, WEATHER_REQUEST, WEATHER_REQUEST_HOURLY, LOCATION_REQUEST, CURRENT_LOCATION_IP, LOCK_WEATHER, NOTIFI_WEATHER, WIDGET_WEATHER, NOTIFI_TEMP_WEATHER
}
