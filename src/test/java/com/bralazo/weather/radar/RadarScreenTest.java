/*
 * Tests the radar screen as the home screen's drawer item opens it, and the arrows that step
 * through saved places. Places are saved with Preference.addDataBase. The screen is read through
 * its WebView's last loaded URL and its address text, and it is driven by clicks followed by
 * idling the main looper so that posted work runs. The first test also hands the radar's result
 * back to the home activity by hand and waits for the home title to follow the place the radar
 * ended on.
 */
package com.bralazo.weather.radar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.bralazo.weather.R;
import com.bralazo.weather.StandIn;
import com.bralazo.weather.common.WeatherUtils;
import com.bralazo.weather.database.Preference;
import com.bralazo.weather.database.PreferenceHelper;
import com.bralazo.weather.models.Location.Address;
import com.bralazo.weather.models.Location.Geometry;
import com.bralazo.weather.models.Location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * The radar screen, as the drawer's radar item opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class RadarScreenTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Saves a named place with its coordinates to the saved-place list the arrows step through.
     * The test that makes three calls gets Paris, London, Berlin in that order.
     */
    private void savePlace(String name, double lat, double lng) {
        Address address = new Address(name, false);
        address.setGeometry(new Geometry(new Location(lat, lng)));
        Preference.addDataBase(context, address);
    }

    /**
     * The shadow WebView keeps the last URL passed to it without loading anything, so the URL
     * alone shows the place, type and units asked for.
     */
    private static String url(Activity radar) {
        return shadowOf((WebView) radar.findViewById(R.id.wv_radar)).getLastLoadedUrl();
    }

    private static String place(Activity radar) {
        return ((TextView) radar.findViewById(R.id.tv_address_radar)).getText().toString();
    }

    /**
     * Idles after the click so that handlers the click posts have run before the caller asserts.
     */
    private static void click(Activity radar, int id) {
        radar.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void radarShowsThePlacesPageTypesAndLegendAndHomeShowsThePlaceItEndsOn() throws Exception {
        savePlace("Paris, France", 48.8566, 2.3522);
        Activity main = StandIn.startHome();
        TextView title = (TextView) main.findViewById(R.id.tvTitle);
        // The home title is read before the radar opens, so the radar's starting place can be
        // compared against it.
        String home = title.getText().toString();
        main.findViewById(R.id.llWeatherRadar).performClick();
        // Robolectric records the start without launching it; the recorded intent is launched by
        // hand on the next lines.
        IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // A FLAG_ACTIVITY_NEW_TASK start would lose the result that is sent back at the end of
        // this test, so the flag must be absent.
        assertEquals(0, request.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity radar = StandIn.launch(request.intent);
        shadowOf(Looper.getMainLooper()).idle();

        // The radar starts on the home screen's place, with the temperature type and the
        // Fahrenheit and km/h units taken from settings.
        assertEquals("https://radar.weather.example/?type=temperature&lat=35.6762&lon=139.6503&temperature=F&wind=Kmh", url(radar));
        assertEquals(home, place(radar));
        // The temperature legend's text begins with the unit line, so the legend matches the unit
        // in the URL.
        assertTrue(StandIn.shownText(radar.findViewById(R.id.fl_chart_radar)).startsWith("\u00b0 F\n"));
        assertTrue(radar.findViewById(R.id.iv_previous_radar).isShown() && radar.findViewById(R.id.iv_next_radar).isShown());

        click(radar, R.id.iv_type_radar);
        RecyclerView types = (RecyclerView) radar.findViewById(R.id.rv_drop_menu);
        // The second row of the type menu is rain. Picking it saves RAIN, reloads with type=rain,
        // and hides the temperature legend.
        types.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("RAIN", PreferenceHelper.getRadarType(context));
        assertTrue(url(radar).contains("?type=rain&"));
        assertFalse(radar.findViewById(R.id.fl_chart_radar).isShown());

        // The next place after the home place is the first one saved, Paris.
        click(radar, R.id.iv_next_radar);
        assertEquals("Paris, France", place(radar));
        assertTrue(url(radar).contains("&lat=48.8566&lon=2.3522&"));
        radar.onBackPressed();
        // Robolectric does not route the result by itself, so the radar's result code and intent
        // are handed to the home activity by hand.
        shadowOf(main).receiveResult(request.intent, shadowOf(radar).getResultCode(), shadowOf(radar).getResultIntent());
        // The title updates asynchronously, so the test waits until it names the place the radar
        // ended on.
        StandIn.idleUntil(() -> title.getText().toString().equals("Paris, France"));
        assertEquals("Paris, France", title.getText().toString());
    }

    @Test
    public void theArrowsWrapAroundThePlaces() {
        savePlace("Paris, France", 48.8566, 2.3522);
        savePlace("London, United Kingdom", 51.5074, -0.1278);
        savePlace("Berlin, Germany", 52.52, 13.405);
        // ADDRESS_ID is the location key of London's coordinates, so the radar opens on London
        // rather than on the first place.
        Intent intent = new Intent(context, RadarActivity.class).putExtra("ADDRESS_ID", WeatherUtils.buildLocationKey(51.5074, -0.1278));
        Activity radar = StandIn.launch(intent);
        assertEquals("London, United Kingdom", place(radar));
        // Next twice from London is Berlin and then Paris, wrapping past the end of the list;
        // previous from Paris wraps back to Berlin.
        click(radar, R.id.iv_next_radar);
        click(radar, R.id.iv_next_radar);
        assertEquals("Paris, France", place(radar));
        click(radar, R.id.iv_previous_radar);
        assertEquals("Berlin, Germany", place(radar));
    }
}
