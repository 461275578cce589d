/*
 * Copies the temperature-unit toggle into SettingActivity's settings object;
 * SaveSettingsClickListener writes it out as KEY_TEMPERATURE.
 */
package com.bralazo.weather.activities;

import android.widget.CompoundButton;

class TemperatureToggleListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    TemperatureToggleListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        activity.settings.isTemperature = b;
    }
}
