package com.bralazo.weather.fragments;

import com.bralazo.weather.common.Screen;

/**
 * Receives weather data for a screen once it is ready.
 */
public interface WeatherDataCallback {
    void onWeatherData(Screen screen);
}
