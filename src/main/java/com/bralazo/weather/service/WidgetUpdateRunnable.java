package com.bralazo.weather.service;

import com.bralazo.weather.common.WeatherUtils;

/**
 * Redraws the widgets a moment after a place's weather, stored or just fetched, has been handed to
 * WidgetUpdater.
 */
class WidgetUpdateRunnable implements Runnable {
    final WidgetService owner;

    WidgetUpdateRunnable(WidgetService owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // owner.context is read when this runs, not when it is posted.
        WeatherUtils.updateWidgets(owner.context);
    }
}
