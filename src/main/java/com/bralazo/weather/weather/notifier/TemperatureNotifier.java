package com.bralazo.weather.weather.notifier;

import com.bralazo.weather.weather.listener.banner.BannerAdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The open screens that show temperatures; each redraws when the unit changes.
 */
public class TemperatureNotifier {
    private static final List<BannerAdListener> listeners = new ArrayList<>();

    public static void register(BannerAdListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregister(BannerAdListener listener) {
        listeners.remove(listener);
    }

    public static void notifyChanged() {
        for (BannerAdListener listener : new ArrayList<>(listeners)) {
            listener.refreshTemperature();
        }
    }
}
