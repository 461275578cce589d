package com.bralazo.weather.common;

/**
 * Screens the app can navigate between.
 */
public enum Screen {
    HOME,
    MANAGER_LOCATION,
    WEATHER_FORECAST,
}
