package com.bralazo.weather.service;

import com.google.gson.reflect.TypeToken;
import com.bralazo.weather.models.Location.Address;

/**
 * Gson type token for deserializing an Address.
 * It keeps a reference to the NotificationService that created it.
 */
class NotificationAddressTypeToken extends TypeToken<Address> {
    final NotificationService owner;

    /**
     * Being a subclass is what lets Gson read Address from the generic superclass at runtime.
     */
    NotificationAddressTypeToken(NotificationService owner) {
        super();
        this.owner = owner;
    }
}
