package com.bralazo.weather.weather.listener.lockscreen;

/**
 * Told by notifier.TimeFormatNotifier when the time format changes and on each minute tick.
 */
public interface TimeFormatListener {
    void refreshTimeFormat();

    /**
     * This is called on every minute tick as well as on a format change.
     */
    void updateTime();
}
