package com.bralazo.weather.service;

import com.google.gson.reflect.TypeToken;
import com.bralazo.weather.models.CurrentLocation.CurrentLocation;

/**
 * Gson type token for deserializing a reverse geocoding reply.
 * It keeps a reference to the LocationService that created it.
 */
class CurrentLocationTypeToken extends TypeToken<CurrentLocation> {
    final LocationService owner;

    /**
     * Being a subclass is what lets Gson read CurrentLocation from the generic superclass at
     * runtime.
     */
    CurrentLocationTypeToken(LocationService owner) {
        super();
        this.owner = owner;
    }
}
