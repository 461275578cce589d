/*
 * Gson TypeToken whose getType() returns Address, taken from the generic superclass this subclass
 * declares.
 */
package com.bralazo.weather;

import com.google.gson.reflect.TypeToken;
import com.bralazo.weather.models.Location.Address;

class AddressTypeToken extends TypeToken<Address> {

    final MainActivity activity;

    AddressTypeToken(MainActivity activity) {
        this.activity = activity;
    }
}
