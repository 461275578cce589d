/*
 * Gson TypeToken whose getType() returns LocationNetwork, taken from the generic superclass this
 * subclass declares.
 */
package com.bralazo.weather;

import com.google.gson.reflect.TypeToken;
import com.bralazo.weather.models.LocationNetwork;

class LocationNetworkTypeToken extends TypeToken<LocationNetwork> {

    final MainActivity activity;

    LocationNetworkTypeToken(MainActivity activity) {
        this.activity = activity;
    }
}
