/*
 * Stand-in for Google Play services, a host program on the phone that is not here.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
