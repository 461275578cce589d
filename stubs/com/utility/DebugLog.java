/*
 * Stand-in for the maker's com.utility library, which no registry serves: logging to logcat.
 */
package com.utility;

import android.util.Log;

public class DebugLog {
    private static final String TAG = "Weather";

    public static void logd(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void loge(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void loge(Throwable error) {
        Log.e(TAG, String.valueOf(error), error);
    }
}
