/*
 * Plain stand-in: a call that no served package holds (it is not part of Play services).
 * It does nothing.
 */
package com.google.android.gms.conn;

import android.content.Context;

public class verbose {

    public static void cs(Context context) {
    }
}
