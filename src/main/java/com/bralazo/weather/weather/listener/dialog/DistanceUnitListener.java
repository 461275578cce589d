package com.bralazo.weather.weather.listener.dialog;

/**
 * Told by DistanceNotifier when the distance unit changes.
 */
public interface DistanceUnitListener {
    /**
     * This is called on the thread that calls notifyChanged, in registration order.
     */
    void refreshDistance();
}
