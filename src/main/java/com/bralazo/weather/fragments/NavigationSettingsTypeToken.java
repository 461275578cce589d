/*
 * Gson type token for Settings; the subclass lets Gson read the generic type argument at runtime.
 */
package com.bralazo.weather.fragments;

import com.google.gson.reflect.TypeToken;
import com.bralazo.weather.models.Settings;

class NavigationSettingsTypeToken extends TypeToken<Settings> {

    final NavigationDrawerFragment fragment;

    NavigationSettingsTypeToken (NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

}
