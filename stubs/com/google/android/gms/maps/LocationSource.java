/*
 * Stand-in for Google Play services' maps, a host program on the phone that is not here.
 */
package com.google.android.gms.maps;

import android.location.Location;

public interface LocationSource {

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
