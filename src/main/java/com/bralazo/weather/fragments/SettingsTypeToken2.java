package com.bralazo.weather.fragments;

import com.google.gson.reflect.TypeToken;
import com.bralazo.weather.models.Settings;

/**
 * Gson type token for reading Settings; the fragment reference is only held.
 */
class SettingsTypeToken2 extends TypeToken<Settings> {

    final NavigationDrawerFragment fragment;

    SettingsTypeToken2 (NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

}
