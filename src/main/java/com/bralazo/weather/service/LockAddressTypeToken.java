package com.bralazo.weather.service;

import com.google.gson.reflect.TypeToken;
import com.bralazo.weather.models.Location.Address;

/**
 * Gson type token for deserializing an Address.
 * It keeps a reference to the LockScreen that created it.
 */
class LockAddressTypeToken extends TypeToken<Address> {
    final LockScreen owner;

    /**
     * Being a subclass lets Gson read Address from the generic superclass at runtime.
     */
    LockAddressTypeToken(LockScreen owner) {
        super();
        this.owner = owner;
    }
}
