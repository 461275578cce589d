/*
 * Subclassing TypeToken<Settings> keeps the generic type at runtime, so getType() gives Gson the
 * Settings type to parse stored JSON into.
 */
package com.bralazo.weather.fragments;

import com.google.gson.reflect.TypeToken;
import com.bralazo.weather.models.Settings;

class SettingsTypeToken extends
        TypeToken<Settings> {
    SettingsTypeToken(SettingsDrawerFragment settingsDrawerFragment) {
        super();
        this.settingsDrawerFragment = settingsDrawerFragment;
    }

    final SettingsDrawerFragment settingsDrawerFragment;
}
