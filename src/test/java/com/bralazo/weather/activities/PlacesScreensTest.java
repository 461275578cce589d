/*
 * Opens setup, My places and Search through their intents with StandIn.launch and checks what they
 * save, show, schedule and hand back. A screen started for a result is opened from the intent its
 * caller recorded, and returnResult passes the closed screen's code and data back to that caller,
 * as the system would. Places are saved directly with Preference.addDataBase, and searches
 * answered by the server are waited for with StandIn.idleUntil. The last test points the host at a
 * port with nothing listening, and its finally block restores the host with StandIn.start.
 */
package com.bralazo.weather.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.bralazo.weather.MainActivity;
import com.bralazo.weather.R;
import com.bralazo.weather.StandIn;
import com.bralazo.weather.common.CityRepository;
import com.bralazo.weather.common.WeatherUtils;
import com.bralazo.weather.database.Preference;
import com.bralazo.weather.database.PreferenceHelper;
import com.bralazo.weather.models.Location.Address;
import com.bralazo.weather.models.Location.Geometry;
import com.bralazo.weather.models.Location.Location;
import com.bralazo.weather.service.AlarmService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;

/**
 * Setup, My places and Search, as the app opens them: setup from the launcher, My places from the
 * home screen's title, Search from My places' add row.
 */
@RunWith(RobolectricTestRunner.class)
public class PlacesScreensTest {
    /**
     * This application context is shared by the preferences, the places database and the system
     * services the tests read.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private static Address place(String name, double lat, double lng) {
        Address address = new Address(name, false);
        address.setGeometry(new Geometry(new Location(lat, lng)));
        return address;
    }

    /**
     * My places is expected to list these two in the order they are saved, Paris first.
     */
    private void savePlaces() {
        Preference.addDataBase(context, place("Paris, France", 48.8566, 2.3522));
        Preference.addDataBase(context, place("London, United Kingdom", 51.5074, -0.1278));
    }

    /** The screen the intent names, created and shown. */
    private static Activity opened(Intent intent) {
        // Idles after setup so that work the screen posts while opening has run before the test
        // reads it.
        Activity screen = StandIn.launch(intent);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Hands the closed screen's result back to the activity that started it. */
    private static void returnResult(Activity from, IntentForResult request, Activity screen) {
        // The screen must have finished before its result is read. The code and data are taken
        // from its shadow and delivered to the caller's recorded request, then the looper runs the
        // caller's reaction.
        assertTrue(screen.isFinishing());
        shadowOf(from).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void showsPlace(Activity main, String name) throws Exception {
        TextView title = (TextView) main.findViewById(R.id.tvTitle);
        // Waits up to ten seconds for the title, then asserts it, so a wrong title is reported
        // with both texts.
        StandIn.idleUntil(() -> title.getText().toString().equals(name));
        assertEquals(name, title.getText().toString());
    }

    /** Taps the view and returns what the screen then started for a result. */
    private static IntentForResult tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Returns null when the tap started nothing for a result.
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    private static View row(Activity screen, int position) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_my_location);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the
        // position must be on screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the keyboard's search action on the text, as the field's search key does. */
    private static void searchOnServer(SearchLocationActivity search, String text) {
        // setText alone runs only the local search; the editor action sends the text to the
        // server.
        search.searchInput.setText(text);
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static String listed(SearchLocationActivity search) {
        // Idles first so that posted list updates are on screen before the visible texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        return StandIn.shownText(search.findViewById(R.id.lv_search_location));
    }

    private static void pick(SearchLocationActivity search, int position) {
        ListView list = (ListView) search.findViewById(R.id.lv_search_location);
        // The position counts visible child views, so it is the row's index on screen.
        list.getChildAt(position).findViewById(R.id.ll_item_search).performClick();
    }

    private static void confirm() {
        // Presses the positive button of the latest platform AlertDialog, then idles to run what
        // it posts.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void setupStagesTheTogglesAndDoneSavesSchedulesAndGoesHome() throws Exception {
        // StandIn.start sets the host first, although this test does not fetch a forecast.
        StandIn.start();
        Activity setup = StandIn.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        int[] toggles = {R.id.tgTemperature_setting, R.id.tgDistance_setting, R.id.tg_format_time_setting,
                R.id.tgNotifi_settings, R.id.tg_notifi_second_settings, R.id.tgLock_settings};
        // All six setup toggles must be visible on the first screen.
        for (int toggle : toggles) {
            assertTrue(setup.findViewById(toggle).isShown());
        }
        setup.findViewById(R.id.tgTemperature_setting).performClick();
        setup.findViewById(R.id.tgNotifi_settings).performClick();
        // The toggle taps are staged. KEY_TEMPERATURE still holds "fail" until Done is pressed.
        assertEquals("fail", PreferenceHelper.getStringKey("KEY_TEMPERATURE", context));

        setup.findViewById(R.id.tvDone).performClick();
        // After Done, the tapped temperature toggle has saved "false" and the other settings have
        // their saved values; current location is turned on.
        assertEquals("false", PreferenceHelper.getStringKey("KEY_TEMPERATURE", context));
        assertEquals("true", PreferenceHelper.getStringKey("KEY_DISTANCE", context));
        assertEquals("true", PreferenceHelper.getStringKey("KEY_NOTIFICATION", context));
        assertFalse(PreferenceHelper.getBooleanSPR("KEY_NOTIFICATION_SECOND", context));
        assertTrue(PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", context));
        List<ScheduledAlarm> alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        // Done schedules three alarms, each with a PendingIntent that targets AlarmService.
        assertEquals(3, alarms.size());
        for (ScheduledAlarm alarm : alarms) {
            Intent daily = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(AlarmService.class.getName(), daily.getComponent().getClassName());
        }
        assertEquals(MainActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
        assertTrue(setup.isFinishing());
    }

    @Test
    public void aLaterStartGoesStraightHomeAndShowsTheWidgetsPlace() throws Exception {
        savePlaces();
        StandIn.start();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The first launch is completed with Done, so the next launch counts as a later start.
        StandIn.launch(launcher).findViewById(R.id.tvDone).performClick();
        // A later launch with KEY_LOCATION_WIDGET finishes at once and forwards to MainActivity
        // with that extra and KEY_HAS_WIDGET set to true.
        Activity later = StandIn.launch(launcher.putExtra("KEY_LOCATION_WIDGET", "London, United Kingdom"));
        assertTrue(later.isFinishing());
        Intent home = shadowOf(later).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("London, United Kingdom", home.getStringExtra("KEY_LOCATION_WIDGET"));
        assertTrue(home.getBooleanExtra("KEY_HAS_WIDGET", false));

        Activity main = StandIn.launch(home);
        // MainActivity opened with that intent shows London's title. London's forecast then has to
        // come from the server, so the wait checks for null before the shown texts are searched.
        showsPlace(main, "London, United Kingdom");
        StandIn.idleUntil(() -> StandIn.keptTemperature(51.5074, -0.1278) != null
                && StandIn.shownText(main.getWindow().getDecorView()).contains(StandIn.keptTemperature(51.5074, -0.1278)));
        assertTrue(StandIn.shownText(main.getWindow().getDecorView()).contains(StandIn.keptTemperature(51.5074, -0.1278)));
    }

    @Test
    public void myPlacesListsThePlacesAndATapShowsItsPageAtHome() throws Exception {
        savePlaces();
        Activity main = StandIn.startHome();
        IntentForResult request = tap(main, R.id.llTitleToolbar);
        Activity places = opened(request.intent);
        // Each row shows one place name, in saved order.
        String shown = StandIn.shownText(places.findViewById(R.id.rv_my_location));
        assertEquals("Paris, France\nLondon, United Kingdom\n", shown);

        // Tapping London's row closes My places with a result, and the home screen then moves to
        // that place.
        row(places, 1).findViewById(R.id.ll_my_location).performClick();
        returnResult(main, request, places);
        showsPlace(main, "London, United Kingdom");
    }

    @Test
    public void myPlacesDeletesOnePlaceOrTheSelectedOnes() throws Exception {
        savePlaces();
        // Berlin is added after the two usual places, making three rows.
        Preference.addDataBase(context, place("Berlin, Germany", 52.52, 13.405));
        Activity places = opened(new Intent(context, MyLocationActivity.class));
        // The delete icon on a row asks for confirmation, and the positive button removes that
        // place, here Paris.
        row(places, 0).findViewById(R.id.ivDelete).performClick();
        confirm();
        assertEquals("London, United Kingdom\nBerlin, Germany\n", StandIn.shownText(places.findViewById(R.id.rv_my_location)));

        View edit = places.findViewById(R.id.iv_edit_location), delete = places.findViewById(R.id.iv_delete_location);
        // The first edit tap, with nothing selected, shows the "select addresses to delete" toast.
        // The delete tap then leaves edit visible and delete hidden.
        edit.performClick();
        assertEquals(context.getString(R.string.lbl_select_addresses_to_delete), ShadowToast.getTextOfLatestToast());
        delete.performClick();
        assertTrue(edit.isShown() && !delete.isShown());
        // Another edit tap, then taps on both remaining rows with idles between them, followed by
        // delete and the confirmation, removes both places.
        edit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        row(places, 0).findViewById(R.id.ll_my_location).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        row(places, 1).findViewById(R.id.ll_my_location).performClick();
        delete.performClick();
        confirm();
        assertTrue(Preference.getAddressList(context).isEmpty());
        // Emptying the list does not close the screen.
        assertFalse(places.isFinishing());
    }

    @Test
    public void myPlacesCannotBeLeftWithNoPlaceAndNoCurrentLocation() throws Exception {
        Preference.addDataBase(context, place("Paris, France", 48.8566, 2.3522));
        PreferenceHelper.saveBooleanSPR("KEY_CURRENT_LOCATION", true, context);
        Activity places = opened(new Intent(context, MyLocationActivity.class));
        // Current location is turned off and the only place is deleted, so back is refused with
        // the toast and the screen stays open.
        places.findViewById(R.id.tg_current_location).performClick();
        assertFalse(PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", context));
        row(places, 0).findViewById(R.id.ivDelete).performClick();
        confirm();

        places.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(context.getString(R.string.txt_detele_back), ShadowToast.getTextOfLatestToast());
        assertFalse(places.isFinishing());

        // Turning current location back on lets back close the screen with RESULT_OK and the
        // KEY_ADDRESS_LIST_BE_CHANGED extra.
        places.findViewById(R.id.tg_current_location).performClick();
        assertTrue(PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", context));
        places.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(places.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(places).getResultCode());
        assertTrue(shadowOf(places).getResultIntent().hasExtra("KEY_ADDRESS_LIST_BE_CHANGED"));
    }

    @Test
    public void searchListsLocalAndServerPlacesAndAddsThePickedOneToMyPlaces() throws Exception {
        savePlaces();
        Activity main = StandIn.startHome();
        Activity places = opened(tap(main, R.id.llTitleToolbar).intent);
        IntentForResult request = tap(places, R.id.ll_add_location);
        SearchLocationActivity search = (SearchLocationActivity) opened(request.intent);

        // Typing alone fills the list from the local search, so "Toron" is expected to list
        // Toronto.
        search.searchInput.setText("Toron");
        StandIn.idleUntil(() -> listed(search).contains("Toronto, Canada"));
        assertTrue(listed(search).contains("Toronto, Canada"));

        // The server search replaces the list with exactly one line, Stockholm.
        searchOnServer(search, "Stockholm");
        StandIn.idleUntil(() -> listed(search).contains("Stockholm, Sweden"));
        assertEquals("Stockholm, Sweden\n", listed(search));

        // Picking the first row closes Search with a result, and My places then lists Stockholm.
        pick(search, 0);
        returnResult(places, request, search);
        assertTrue(StandIn.shownText(places.findViewById(R.id.rv_my_location)).contains("Stockholm, Sweden"));
    }

    @Test
    public void aPlacePickedTwiceIsSavedOnce() throws Exception {
        StandIn.start();
        // Paris is already saved, so picking the server's Paris adds nothing. Search closes with
        // RESULT_CANCELED and the list keeps one place.
        Preference.addDataBase(context, place("Paris, France", 48.8566, 2.3522));
        SearchLocationActivity search = (SearchLocationActivity) opened(new Intent(context, SearchLocationActivity.class));
        searchOnServer(search, "Paris");
        StandIn.idleUntil(() -> listed(search).contains("Paris, France"));
        pick(search, 0);
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(search).getResultCode());
        assertEquals(1, Preference.getAddressList(context).size());
    }

    @Test
    public void searchSaysWhenThereIsNoNetworkOrNoResultAndFallsBackWhenTheServerIsSilent() throws Exception {
        StandIn.start();
        SearchLocationActivity search = (SearchLocationActivity) opened(new Intent(context, SearchLocationActivity.class));
        ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        // With no active network, the server search shows the no-network toast at once.
        shadowOf(network).setActiveNetworkInfo(null);
        searchOnServer(search, "Paris");
        assertEquals(context.getString(R.string.network_not_found), ShadowToast.getTextOfLatestToast());

        // With the network back, "Atlantis" gets the no-result toast after the server answers.
        shadowOf(network).setActiveNetworkInfo(connected);
        searchOnServer(search, "Atlantis");
        String noResult = context.getString(R.string.lbl_no_result_found);
        StandIn.idleUntil(() -> noResult.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(noResult, ShadowToast.getTextOfLatestToast());

        // The famous cities are loaded from the assets into the local store, so the fallback local
        // search can find Paris.
        CityRepository.insertFamousCities(context, WeatherUtils.readAssetFile(context, "Famous_Cities"));
        // Port 0 gives a free port, and the socket closes when the try ends, so nothing listens at
        // the host set here.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("weather.host", "http://localhost:" + closed.getLocalPort());
        }
        try {
            searchOnServer(search, "Paris");
            // The typed text's local search, after the debounce, is skipped while the server's is
            // pending; the server never answers, so the timeout runs it.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            // idleFor moves the looper's clock ten seconds forward, past the pending server
            // search, so the fallback runs without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            StandIn.idleUntil(() -> listed(search).contains("Paris, France"));
            assertTrue(listed(search).contains("Paris, France"));
        } finally {
            // StandIn.start reuses the running server and only points weather.host back at it, so
            // later tests reach it again.
            StandIn.start();
        }
    }
}
