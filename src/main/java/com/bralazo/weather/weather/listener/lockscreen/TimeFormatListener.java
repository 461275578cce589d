package com.bralazo.weather.weather.listener.lockscreen;

/**
 * Told by notifier.WeatherWidget when the time format changes and on each minute tick.
 */
public interface TimeFormatListener {
    void refreshTimeFormat();

    void updateTime();
}
