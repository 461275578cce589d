package com.bralazo.weather.weather.listener.banner;

/**
 * Told by TemperatureNotifier when the temperature unit changes.
 */
public interface TemperatureUnitListener {
    /**
     * This is called on the thread that calls notifyChanged, in registration order.
     */
    void refreshTemperature();
}
