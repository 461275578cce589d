/*
 * Gson TypeToken subclass whose getType() yields the Address type; it also holds an AlarmService
 * reference.
 */
package com.bralazo.weather.service;

import com.google.gson.reflect.TypeToken;
import com.bralazo.weather.models.Location.Address;

class AddressTypeToken extends TypeToken<Address> {
    final AlarmService alarmService;

    AddressTypeToken(AlarmService alarmService) {
        super();
        this.alarmService = alarmService;
    }
}
