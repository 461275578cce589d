/*
 * Gson TypeToken whose getType() returns Address; NetworkStateReceiver uses it to read
 * KEY_OBJECT_ADDRESS from preferences.
 */
package com.bralazo.weather;

import com.google.gson.reflect.TypeToken;
import com.bralazo.weather.models.Location.Address;

class NetworkStateTypeToken extends TypeToken<Address> {

    final NetworkStateReceiver networkReceiver;

    NetworkStateTypeToken(NetworkStateReceiver networkReceiver) {
        this.networkReceiver = networkReceiver;
    }
}
