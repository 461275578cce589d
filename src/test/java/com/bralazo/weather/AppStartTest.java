package com.bralazo.weather;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralazo.weather.database.ApplicationModules;
import com.bralazo.weather.models.weather.WeatherEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * The start command: the app from its launcher, as the system starts it, against the weather
 * service's stand-in; it writes target/start/screen.png and target/start/texts.txt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    static Activity launch(Intent intent) throws Exception {
        Class<?> activity = Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(activity.asSubclass(Activity.class), intent).setup().get();
    }

    /**
     * The texts on screen, in the order of the view tree.
     */
    static void texts(View view, StringBuilder out) {
        if (!view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void startsFromTheLauncherAndShowsTheForecast() throws Exception {
        StandIn.start();
        final Context context = RuntimeEnvironment.getApplication();
        Activity setup = launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        setup.findViewById(R.id.tvDone).performClick();
        Activity main = launch(shadowOf(setup).getNextStartedActivity());
        final View screen = main.getWindow().getDecorView();
        final StringBuilder shown = new StringBuilder();
        final String[] temperature = {null};
        StandIn.idleUntil(() -> {
            WeatherEntity forecast = ApplicationModules.getInstants().getWeatherData(context, 35.6762, 139.6503);
            temperature[0] = forecast == null ? null : "\n" + Math.round(forecast.getCurrently().getTemperature()) + "\n";
            shown.setLength(0);
            texts(screen, shown);
            return temperature[0] != null && shown.indexOf(temperature[0]) >= 0;
        });

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        dir.mkdirs();
        try (FileOutputStream png = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        try (PrintWriter out = new PrintWriter(new File(dir, "texts.txt"), "UTF-8")) {
            out.print(shown);
        }
        assertTrue(shown.toString(), temperature[0] != null && shown.indexOf(temperature[0]) >= 0);
    }
}
