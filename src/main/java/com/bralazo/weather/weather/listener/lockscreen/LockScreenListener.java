package com.bralazo.weather.weather.listener.lockscreen;

/**
 * Told by notifier.WeatherWidget when the time format changes and on each minute tick.
 */
public interface LockScreenListener {
    void refreshTimeFormat();

    void updateTime();
}
