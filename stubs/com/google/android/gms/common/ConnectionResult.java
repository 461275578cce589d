/*
 * Stand-in for Google Play services, a host program on the phone that is not here.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
