package com.bralazo.weather.service;

import com.bralazo.weather.common.WeatherUtils;

/**
 * Redraws the widgets once a place's weather fetched from the network has been saved.
 */
class WidgetClearRunnable implements Runnable {
    final WidgetService owner;

    WidgetClearRunnable(WidgetService owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        WeatherUtils.updateWidgets(owner.context);
    }
}
