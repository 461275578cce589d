/*
 * Stand-in for Google Play services, a host program on the phone that is not here: fixes come
 * from the device's LocationManager, GPS when it is on, else the network provider; a fix the
 * provider already has is handed on at once, as the fused provider does.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {

    @SuppressWarnings("MissingPermission")
    public void requestLocationUpdates(GoogleApiClient client, final LocationRequest request, final LocationListener listener) {
        final LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        final android.location.LocationListener relay = new android.location.LocationListener() {
            int delivered;

            @Override
            public void onLocationChanged(Location location) {
                // Only numUpdates is honoured, and the posted last fix counts toward it; the real
                // provider also follows the interval.
                if (delivered >= request.numUpdates) {
                    return;
                }
                if (++delivered >= request.numUpdates) {
                    manager.removeUpdates(this);
                }
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        manager.requestLocationUpdates(provider, 0, 0, relay, Looper.getMainLooper());
        final Location last = manager.getLastKnownLocation(provider);
        if (last != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    relay.onLocationChanged(last);
                }
            });
        }
    }
}
