/*
 * Plain stand-in for the maker's own library (com.tohsoft.lib), which no registry serves:
 * it shows no exit prompt of its own, so the app's own exit dialog runs; the ready flag is kept.
 */
package com.tohsoft.lib;

import android.app.Activity;

public class ExitPromptHelper {
    private static boolean readyToExit;

    public static boolean showExitPrompt(Activity activity, int mode, Object config, String appName) {
        return false;
    }

    public static boolean isReadyToExit() {
        return readyToExit;
    }

    public static void setReadyToExit(boolean ready) {
        readyToExit = ready;
    }
}
