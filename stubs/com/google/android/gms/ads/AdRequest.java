/*
 * Plain stand-in for Google's ad service, which is not rebuilt: a request carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;
}
