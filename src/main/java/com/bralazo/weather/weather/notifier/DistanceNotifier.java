package com.bralazo.weather.weather.notifier;

import com.bralazo.weather.weather.listener.dialog.DialogView;

import java.util.ArrayList;
import java.util.List;

/**
 * The open screens that show distances; each redraws when the unit changes.
 */
public class DistanceNotifier {
    private static final List<DialogView> listeners = new ArrayList<>();

    public static void register(DialogView listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregister(DialogView listener) {
        listeners.remove(listener);
    }

    public static void notifyChanged() {
        for (DialogView listener : new ArrayList<>(listeners)) {
            listener.refreshDistance();
        }
    }
}
