package com.bralazo.weather.service;

import com.google.gson.reflect.TypeToken;
import com.bralazo.weather.models.weather.WeatherEntity;

/**
 * Gson type token for deserializing the cached WeatherEntity.
 * It keeps a reference to the LockScreen that created it.
 */
class WeatherEntityTypeToken extends TypeToken<WeatherEntity> {
    final LockScreen owner;

    WeatherEntityTypeToken(LockScreen owner) {
        // Being a subclass lets Gson read WeatherEntity from the generic superclass at runtime.
        super();
        this.owner = owner;
    }
}
