/*
 * Keeps a static list of temperature-unit listeners without duplicates, and notifyChanged calls
 * refreshTemperature on each one in the order they registered.
 */
package com.bralazo.weather.weather.notifier;

import com.bralazo.weather.weather.listener.banner.TemperatureUnitListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The open screens that show temperatures; each redraws when the unit changes.
 */
public class TemperatureNotifier {
    /**
     * Static, so a registered screen stays referenced until it calls unregister.
     */
    private static final List<TemperatureUnitListener> listeners = new ArrayList<>();

    public static void register(TemperatureUnitListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregister(TemperatureUnitListener listener) {
        listeners.remove(listener);
    }

    public static void notifyChanged() {
        // A snapshot of the list is walked, so registering or unregistering inside
        // refreshTemperature does not disturb the iteration.
        for (TemperatureUnitListener listener : new ArrayList<>(listeners)) {
            listener.refreshTemperature();
        }
    }
}
