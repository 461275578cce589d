/*
 * Plain stand-in for the maker's own library (com.tohsoft.lib), which no registry serves:
 * there is nothing of it to set up here.
 */
package com.tohsoft.lib;

import android.content.Context;

public class LibraryInitializer {

    public static void init(Context context) {
    }
}
