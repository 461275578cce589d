package com.bralazo.weather.widgets;

import com.bralazo.weather.common.WeatherUtils;
import com.bralazo.weather.network.BaseApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * State WidgetService shares with the widget pages: the places ("lat,lng") whose weather could not
 * be loaded and has none stored, and the redraw after a place's weather changed.
 */
public class WidgetUpdater {
    public static final Set<String> failedIds = new HashSet<>();

    /**
     * The key is ignored: every widget is redrawn, whichever place changed.
     */
    public static void update(String key) {
        WeatherUtils.updateWidgets(BaseApplication.getInstance());
    }
}
