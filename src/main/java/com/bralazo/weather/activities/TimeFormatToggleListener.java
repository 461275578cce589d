/*
 * Copies the time-format toggle into SettingActivity's settings object; SaveSettingsClickListener
 * writes it out as KEY_TIME_FORMAT.
 */
package com.bralazo.weather.activities;

import android.widget.CompoundButton;

class TimeFormatToggleListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    TimeFormatToggleListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        activity.settings.isTimeFormat = b;
    }
}
