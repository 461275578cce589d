package com.bralazo.weather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralazo.weather.database.LocalDataStore;
import com.bralazo.weather.models.weather.WeatherEntity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import example.weather.WeatherServer;

/**
 * The weather service's stand-in on this machine, a wait for answers that arrive on the main
 * looper, and the app started as the system starts it.
 */
public final class StandIn {
    /**
     * Where the stand-in's IP lookup places this machine.
     */
    public static final double HOME_LAT = 35.6762, HOME_LNG = 139.6503;
    private static WeatherServer server;

    /**
     * Starts the stand-in once and points the app's host setting at it.
     */
    public static WeatherServer start() throws Exception {
        if (server == null) {
            server = WeatherServer.start();
        }
        // Set on every call, not only the first, so a test that pointed the host elsewhere can
        // point it back by calling start again.
        System.setProperty("weather.host", server.url());
        return server;
    }

    /**
     * Sets the device's clock to the hour and minute of the day, by its time zone.
     */
    public static void clockAt(int hour, int minute) {
        long day = 24 * 3600000L;
        // This is the offset that makes the local clock read hour:minute:30 at this moment.
        // floorMod folds it into zero to one day, since the difference is often negative. At 03:00
        // UTC, asking for 20:00 gives 72,030,000 - 10,800,000 = 61,230,000 ms.
        long offset = Math.floorMod((hour * 60 + minute) * 60000L + 30000L - System.currentTimeMillis(), day);
        // Past half a day the offset is taken one day back, so it stays within twelve hours of UTC
        // and fits an int. 61,230,000 becomes -25,170,000, which still reads 20:00:30, on the day
        // before.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "Device"));
    }

    /**
     * Runs the main looper until the condition holds, for up to ten seconds.
     */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        // 400 rounds of 25 ms make the ten seconds. The condition is checked before each round. It
        // never fails by itself, so callers assert after it.
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Answers come from other threads and post to the main looper; the sleep gives them
            // real time to arrive.
            Thread.sleep(25);
        }
        // Runs whatever was posted after the condition last turned true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Creates, starts and resumes the activity the intent names.
     */
    public static Activity launch(Intent intent) {
        try {
            // The intent must name its component, or this throws.
            Class<?> activity = Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(activity.asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The texts on screen, one a line, in the order of the view tree.
     */
    public static String shownText(View view) {
        StringBuilder out = new StringBuilder();
        texts(view, out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        // A view with no visible area is skipped with all its children, so gone views and pages
        // off screen add nothing.
        if (!view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty texts add no blank line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * The current temperature of the stand-in's forecast kept for the place, as a line of text,
     * or null while none is kept.
     */
    public static String keptTemperature(double lat, double lng) {
        WeatherEntity forecast = LocalDataStore.getInstance().getWeatherData(RuntimeEnvironment.getApplication(), lat, lng);
        // Rounded and wrapped in line breaks so it matches a whole line of shownText. 20.6 gives
        // "\n21\n", which does not match a shown 121 or 210.
        return forecast == null ? null : "\n" + Math.round(forecast.getCurrently().getTemperature()) + "\n";
    }

    /**
     * The app from its launcher on a first start: the setup screen, Done, then the home screen,
     * once it shows the forecast of the place the stand-in locates this machine at.
     */
    public static Activity startHome() throws Exception {
        start();
        Context context = RuntimeEnvironment.getApplication();
        // On a first start the launcher's activity is the setup screen.
        Activity setup = launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        setup.findViewById(R.id.tvDone).performClick();
        final Activity main = launch(shadowOf(setup).getNextStartedActivity());
        // Waits for the kept forecast and for its temperature on screen, so tests start from a
        // loaded home screen.
        idleUntil(() -> {
            String temperature = keptTemperature(HOME_LAT, HOME_LNG);
            return temperature != null && shownText(main.getWindow().getDecorView()).contains(temperature);
        });
        return main;
    }
}
