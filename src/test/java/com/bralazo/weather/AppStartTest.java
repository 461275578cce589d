/*
 * Starts the app with StandIn.startHome, which runs the launcher's setup screen, taps Done and
 * waits until the home screen shows the kept forecast. It then draws the window's decor view into
 * an ARGB bitmap, saves it as screen.png, writes the visible texts to texts.txt and checks that
 * those texts hold the home place's rounded temperature.
 */
package com.bralazo.weather;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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

    @Test
    public void startsFromTheLauncherAndShowsTheForecast() throws Exception {
        View screen = StandIn.startHome().getWindow().getDecorView();
        // The bitmap takes the laid-out decor view's size, and NATIVE graphics mode lets draw put
        // real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        // The mkdirs result is ignored, because it is false when the directory already exists.
        dir.mkdirs();
        try (FileOutputStream png = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        String shown = StandIn.shownText(screen);
        try (PrintWriter out = new PrintWriter(new File(dir, "texts.txt"), "UTF-8")) {
            out.print(shown);
        }
        // keptTemperature wraps the number in newlines, so only a whole shown line matches: 18
        // does not match a line reading 118. Passing shown as the message prints every screen text
        // when the check does not hold.
        assertTrue(shown, shown.contains(StandIn.keptTemperature(StandIn.HOME_LAT, StandIn.HOME_LNG)));
    }
}
