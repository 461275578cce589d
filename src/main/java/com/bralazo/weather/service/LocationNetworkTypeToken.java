package com.bralazo.weather.service;

import com.google.gson.reflect.TypeToken;
import com.bralazo.weather.models.LocationNetwork;

/**
 * Gson type token for deserializing the IP-location reply.
 * It keeps a reference to the WidgetService that created it.
 */
class LocationNetworkTypeToken extends TypeToken<LocationNetwork> {
    final WidgetService owner;

    /**
     * Being a subclass is what lets Gson read LocationNetwork from the generic superclass at
     * runtime.
     */
    LocationNetworkTypeToken(WidgetService owner) {
        super();
        this.owner = owner;
    }
}
