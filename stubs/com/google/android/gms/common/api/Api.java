/*
 * Stand-in for Google Play services, a host program on the phone that is not here: names an API
 * a client asks for.
 */
package com.google.android.gms.common.api;

public final class Api<O> {
}
