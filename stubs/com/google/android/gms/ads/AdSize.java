/*
 * Plain stand-in for Google's ad service, which is not rebuilt: an ad's size in dp.
 */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    /**
     * The size is dropped, unlike the real class.
     */
    public AdSize(int width, int height) {
    }
}
