/*
 * Keeps a static list of distance-unit listeners without duplicates, and notifyChanged calls
 * refreshDistance on each one in the order they registered.
 */
package com.bralazo.weather.weather.notifier;

import com.bralazo.weather.weather.listener.dialog.DistanceUnitListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The open screens that show distances; each redraws when the unit changes.
 */
public class DistanceNotifier {
    /**
     * Static, so each listener is held until unregister is called.
     */
    private static final List<DistanceUnitListener> listeners = new ArrayList<>();

    public static void register(DistanceUnitListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregister(DistanceUnitListener listener) {
        listeners.remove(listener);
    }

    public static void notifyChanged() {
        // Iterates over a copy, so a listener can unregister itself during the callback without
        // breaking the loop.
        for (DistanceUnitListener listener : new ArrayList<>(listeners)) {
            listener.refreshDistance();
        }
    }
}
