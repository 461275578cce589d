package com.bralazo.weather;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import example.weather.WeatherServer;

/**
 * The weather service's stand-in on this machine, and a wait for answers that arrive on the main
 * looper.
 */
public final class StandIn {
    private static WeatherServer server;

    /**
     * Starts the stand-in once and points the app's host setting at it.
     */
    public static WeatherServer start() throws Exception {
        if (server == null) {
            server = WeatherServer.start();
        }
        System.setProperty("weather.host", server.url());
        return server;
    }

    /**
     * Runs the main looper until the condition holds, for up to ten seconds.
     */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
