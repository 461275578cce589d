package com.bralazo.weather.service;

import com.bralazo.weather.common.WeatherUtils;

/**
 * Redraws the widgets once the stored weather of a place has been handed to WidgetUpdater.
 */
class WidgetUpdateRunnable implements Runnable {
    final WidgetService owner;

    WidgetUpdateRunnable(WidgetService owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        WeatherUtils.updateWidgets(owner.context);
    }
}
