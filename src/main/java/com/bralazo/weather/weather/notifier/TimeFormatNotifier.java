package com.bralazo.weather.weather.notifier;

import com.bralazo.weather.weather.listener.lockscreen.TimeFormatListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The open screens that show times; each redraws when the time format changes, and its clock on
 * each minute tick.
 */
public class TimeFormatNotifier {
    /**
     * Each listener is told about a time-format change and about every minute tick.
     */
    private static final List<TimeFormatListener> listeners = new ArrayList<>();

    public static void register(TimeFormatListener listener) {
        // Registering the same listener twice still leaves one entry, so it is told only once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregister(TimeFormatListener listener) {
        listeners.remove(listener);
    }

    public static void notifyChanged() {
        // Loops over a copy, so a listener may register or unregister while it is being told
        // without breaking the loop.
        for (TimeFormatListener listener : new ArrayList<>(listeners)) {
            listener.refreshTimeFormat();
        }
    }

    public static void notifyTimeTick() {
        for (TimeFormatListener listener : new ArrayList<>(listeners)) {
            listener.updateTime();
        }
    }
}
