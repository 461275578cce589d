package com.bralazo.weather.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.bralazo.weather.database.PreferenceHelper;
import com.bralazo.weather.models.Location.Address;
import com.bralazo.weather.models.Location.Geometry;
import com.bralazo.weather.models.Location.Location;

/**
 * Takes the place name FetchAddressIntentService found for the owner's last fix. A name (code 0)
 * becomes the current place, KEY_OBJECT_ADDRESS, and the location broadcast is sent; without one
 * the owner asks the geocoding server.
 */
class AddressResultReceiver extends ResultReceiver {
    final LocationService owner;

    AddressResultReceiver(LocationService owner, Handler handler) {
        super(handler);
        this.owner = owner;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // The flag is cleared first, on either branch, so a new address request can start.
        owner.addressRequested = false;
        String name = resultData == null ? null : resultData.getString("com.bralazo.weather.RESULT_DATA_KEY");
        // Only code 0 with a non-empty name is taken. An empty name counts the same as a failure
        // code.
        if (resultCode == 0 && !TextUtils.isEmpty(name)) {
            Address address = new Address();
            address.setFormatted_address(name);
            // The place gets the owner's last fix as its coordinates, with the name from the
            // result.
            address.setGeometry(new Geometry(new Location(owner.lastLocation.getLatitude(), owner.lastLocation.getLongitude())));
            address.isCurrentAddress = true;
            // The place is saved before the broadcast, so receivers that read KEY_OBJECT_ADDRESS
            // see the new place.
            PreferenceHelper.saveObjectSPR(address, "KEY_OBJECT_ADDRESS", owner);
            owner.onAddressResolved();
            owner.sendBroadcast(new Intent("com.dailyforecast.weather.location.service"));
        } else {
            // Any other result goes to the geocoding server with the same coordinates.
            owner.requestAddress(owner.lastLocation.getLatitude(), owner.lastLocation.getLongitude());
        }
    }
}
