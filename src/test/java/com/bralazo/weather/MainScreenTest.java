/*
 * Opens MainActivity through StandIn.startHome and drives it with clicks, key events, broadcasts,
 * permission results and activity results. It then checks titles, pager positions, drawer state,
 * dialogs, toasts and saved preferences. Forecasts are read and written straight through
 * LocalDataStore, so a test can mark one stale or change its values before asking the screen to
 * refresh. Each test calls start first, which sets the main field that every helper below uses.
 * Posted work is run by idling the main looper, and StandIn.idleUntil is used where the answer
 * comes from the local WeatherServer.
 */
package com.bralazo.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bralazo.weather.activities.MyLocationActivity;
import com.bralazo.weather.adapter.AddressPagerAdapter;
import com.bralazo.weather.common.WeatherUtils;
import com.bralazo.weather.database.LocalDataStore;
import com.bralazo.weather.database.Preference;
import com.bralazo.weather.database.PreferenceHelper;
import com.bralazo.weather.fragments.DailyForecastFragment;
import com.bralazo.weather.fragments.HomeFragment;
import com.bralazo.weather.fragments.HourlyForecastFragment;
import com.bralazo.weather.fragments.WeatherDetailFragment;
import com.bralazo.weather.models.Location.Address;
import com.bralazo.weather.models.Location.Geometry;
import com.bralazo.weather.models.Location.Location;
import com.bralazo.weather.models.weather.WeatherEntity;
import com.bralazo.weather.service.LocationService;
import com.bralazo.weather.weather.notifier.DistanceNotifier;
import com.bralazo.weather.weather.notifier.TemperatureNotifier;
import com.bralazo.weather.weather.notifier.TimeFormatNotifier;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.utility.SharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The main screen as the app opens it (the pager of places, the detail screens, the toolbar, the
 * dialogs and the receivers), against the weather service's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * These coordinates both save Paris as a place and look up its kept forecast. They must match
     * exactly, because keep stores the forecast under their String.valueOf forms.
     */
    private static final double PARIS_LAT = 48.8566, PARIS_LNG = 2.3522;
    /**
     * Set by start; each helper that reads it needs start to have run.
     */
    private MainActivity main;
    /**
     * offline keeps the active network info here so that online can restore it. Calling online
     * without an earlier offline would set the active network to null.
     */
    private NetworkInfo networkInfo;

    @Test
    public void pagerShowsEachPlaceWithItsForecast() throws Exception {
        // Paris is saved before the launch, so the pager holds Tokyo and Paris.
        start(true);
        // Tokyo, Paris and the ad page, with a wrap-around copy at each end.
        assertEquals(5, main.viewPager.getAdapter().getCount());
        assertEquals("Tokyo,Japan", title());
        // dots records one letter per drawn circle. The five letters match the five pages, and the
        // filled one is at position 1, the current item, which is the first place after the
        // wrap-around copy.
        assertEquals("SFSSS", dots());
        View page = page().getView();
        WeatherEntity tokyo = kept(StandIn.HOME_LAT, StandIn.HOME_LNG);
        // The page shows whole numbers, so the kept temperature is rounded the same way before
        // comparing; pressure gets the " mbar" suffix.
        assertEquals("" + Math.round(tokyo.getCurrently().getTemperature()), text(page, R.id.tvTemperature));
        assertEquals(Math.round(tokyo.getCurrently().getPressure()) + " mbar", text(page, R.id.tvPressure));
        // Each hourly and daily data point is expected to give exactly one row in its
        // RecyclerView.
        assertEquals(tokyo.getHourly().getData().size(), list(page, R.id.rvHour).getAdapter().getItemCount());
        assertEquals(tokyo.getDaily().getData().size(), list(page, R.id.rvDay).getAdapter().getItemCount());
        page.findViewById(R.id.iv_rate_home).performClick();
        // The rate button opens the market page of the app's own package.
        assertEquals("market://details?id=com.bralazo.weather", shadowOf(main).getNextStartedActivity().getDataString());

        // Item 2 is Paris, whose forecast has to come from the server, so the test waits until
        // LocalDataStore holds it.
        main.viewPager.setCurrentItem(2);
        StandIn.idleUntil(() -> kept(PARIS_LAT, PARIS_LNG) != null);
        assertEquals("Paris,France", title());
        assertEquals("SSFSS", dots());
        WeatherEntity paris = kept(PARIS_LAT, PARIS_LNG);
        assertEquals("" + Math.round(paris.getCurrently().getTemperature()), text(page().getView(), R.id.tvTemperature));

        // Pull to refresh reloads a stale forecast; without a network it shows the toast.
        keep(PARIS_LAT, PARIS_LNG, paris, 0);
        // The forecast was just kept with an update time of 0, so this refresh goes to the server
        // and keeps a forecast with a nonzero time; the wait ends on that.
        page().onRefresh();
        StandIn.idleUntil(() -> kept(PARIS_LAT, PARIS_LNG).getUpdatedTime() > 0);
        assertTrue(kept(PARIS_LAT, PARIS_LNG).getUpdatedTime() > 0);
        // The forecast is made stale again so that the second refresh also has to use the network,
        // which offline then removes.
        keep(PARIS_LAT, PARIS_LNG, paris, 0);
        offline();
        page().onRefresh();
        assertEquals(main.getString(R.string.network_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailScreensOpenFromTheHomePageAndBackRestoresIt() throws Exception {
        // Only Tokyo, the place StandIn's IP lookup gives, is on the pager here.
        start(false);
        View page = page().getView();
        WeatherEntity tokyo = kept(StandIn.HOME_LAT, StandIn.HOME_LNG);
        // The "more hours" row opens HourlyForecastFragment in fragment_container, and idle runs
        // that fragment transaction.
        page.findViewById(R.id.llMoreHour).performClick();
        idle();
        assertEquals(tokyo.getHourly().getData().size(), rows(HourlyForecastFragment.class, R.id.lvHour));
        // Back pops the detail fragment. assertHomeRestored then checks that the pager, title,
        // menu icon, drawer lock and background are all as they were before.
        back();
        assertHomeRestored(tokyo);

        // A tap on the whole first daily row opens DailyForecastFragment, and that screen is left
        // through the nav button of its own toolbar rather than with back.
        list(page, R.id.rvDay).getChildAt(0).performClick();
        idle();
        assertEquals(tokyo.getDaily().getData().size(), rows(DailyForecastFragment.class, R.id.lvDay));
        navButton(detail().getView().findViewById(R.id.toolbar_daily)).performClick();
        assertHomeRestored(tokyo);

        // A day's label opens its hours, fetched from the stand-in.
        list(page, R.id.rvDay).getChildAt(1).findViewById(R.id.tvDayItem).performClick();
        // This detail screen fetches its hours after it opens, so the test waits until the list
        // has any rows. There are then 24 rows, one for each hour of that day.
        idle();
        StandIn.idleUntil(() -> rows(WeatherDetailFragment.class, R.id.lvHour) > 0);
        assertEquals(24, rows(WeatherDetailFragment.class, R.id.lvHour));
        // Unlike the daily screen, WeatherDetailFragment is left through the main toolbar's nav
        // button.
        navButton(main.findViewById(R.id.toolbar)).performClick();
        assertHomeRestored(tokyo);

        // Another place whose day starts at the same time is not shown Tokyo's hours.
        offline();
        // The network is cut first, so nothing can be fetched for Yokohama. Its coordinates differ
        // from Tokyo's while its time zone and day time are Tokyo's.
        main.replaceFragment(WeatherDetailFragment.newInstance("Yokohama,Japan", tokyo.getTimezone(), 35.44, 139.64,
                tokyo.getDaily().getData().get(1).getTime()), true);
        idle();
        // rows reports 0 when the list has no adapter as well as when its adapter is empty.
        assertEquals(0, rows(WeatherDetailFragment.class, R.id.lvHour));
    }

    @Test
    public void toolbarOpensTheDrawerMyPlacesTheCurrentPlaceAndTheLockScreen() throws Exception {
        // start(true) is used here so that Paris is available as a result from My places.
        start(true);
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // navButton finds the toolbar's ImageButton child, here the drawer toggle, and frames lets
        // the slide finish before the drawer state is read.
        navButton(main.findViewById(R.id.toolbar)).performClick();
        frames();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        navButton(main.findViewById(R.id.toolbar)).performClick();
        frames();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        main.findViewById(R.id.llTitleToolbar).performClick();
        // The title starts MyLocationActivity for a result. Feeding back KEY_FORMATTED_ADDRESS
        // "Paris,France" moves the pager to that place while leaving the drawer unlocked.
        ShadowActivity.IntentForResult places = shadowOf(main).getNextStartedActivityForResult();
        assertStarted(MyLocationActivity.class, places.intent);
        shadowOf(main).receiveResult(places.intent, Activity.RESULT_OK, new Intent().putExtra("KEY_FORMATTED_ADDRESS", "Paris,France"));
        assertEquals("Paris,France", title());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START));

        // With both location permissions granted and GPS on, the location icon starts
        // LocationService directly and shows the detecting progress dialog. gps also clears
        // earlier started services, so getNextStartedService returns the one this click starts.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        gps(true);
        main.findViewById(R.id.ivLocation).performClick();
        assertStarted(LocationService.class, shadowOf(app()).getNextStartedService());
        assertEquals(main.getString(R.string.alert_detecting_data), progressMessage());
        // What the service saves and broadcasts once it has placed the device.
        Address osaka = new Address("Osaka,Japan", false);
        // The service's outcome is produced by hand: Osaka is saved under KEY_OBJECT_ADDRESS and
        // the service's broadcast action is sent. The activity then closes the progress dialog and
        // shows Osaka at item 1.
        osaka.setGeometry(new Geometry(new Location(34.6937, 135.5023)));
        PreferenceHelper.saveObjectSPR(osaka, "KEY_OBJECT_ADDRESS", main);
        main.sendBroadcast(new Intent("com.dailyforecast.weather.location.service"));
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, main.viewPager.getCurrentItem());
        assertEquals("Osaka,Japan", title());

        // The lock icon asks for the overlay permission first, and asks before turning it off.
        ShadowSettings.setCanDrawOverlays(false);
        // With overlays refused, the lock tap asks for ACTION_MANAGE_OVERLAY_PERMISSION for a
        // result. Overlays are allowed before that result returns, so the result turns the lock on
        // and swaps the icon.
        main.findViewById(R.id.ll_lock_home).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.intent.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, null);
        assertTrue(PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", main));
        assertEquals(R.drawable.ic_lock_home, lockIcon());
        // A second tap while the lock is on shows a confirmation dialog. Its positive button
        // clears KEY_LOCK_SCREEN and restores the unlock icon.
        main.findViewById(R.id.ll_lock_home).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", main));
        assertEquals(R.drawable.ic_unlock_home, lockIcon());
    }

    @Test
    public void dialogsAskForTheProVersionAndConfirmTheExit() throws Exception {
        // The value is saved before start, so MainActivity reads it as it opens. The pro dialog
        // appears after a delay, which the one-second idleFor covers.
        SharedPreference.setInt(app(), "GET_PRO_APP_VERSION", 2);
        start(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MaterialDialog pro = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.msg_pro_version), pro.getContentView().getText().toString());
        // The negative button both stores GET_PRO_APP_VERSION_DISABLE and opens the market page of
        // the other package.
        pro.getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(SharedPreference.getBoolean(app(), "GET_PRO_APP_VERSION_DISABLE", false));
        assertEquals("market://details?id=com.limatepro.weather", shadowOf(main).getNextStartedActivity().getDataString());

        // Back on the home page with the drawer closed shows the exit dialog. Ticking its checkbox
        // writes EXIT_APP_SEL straight away, before any button is pressed.
        back();
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.cb_never_show_again)).setChecked(true);
        assertTrue(main.getSharedPreferences("com.bralazo.weather.EXIT_APP_PREF", 0).getBoolean("EXIT_APP_SEL", false));
        press(DialogInterface.BUTTON_POSITIVE);
        // The finish runs after a short delay, so the looper is advanced by 200 ms before
        // isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(main.isFinishing());
    }

    @Test
    public void receiversReloadFollowTheLockAndTickTheClock() throws Exception {
        start(false);
        // The old adapter object is kept so the test can tell that the connectivity broadcast
        // built a new one rather than updating the old one.
        Object pages = main.viewPager.getAdapter();
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertTrue(pages != main.viewPager.getAdapter());

        main.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        idle();
        // After the locale broadcast, restoring state with a null bundle is expected to start
        // MainActivity again.
        main.onRestoreInstanceState(null);
        assertStarted(MainActivity.class, shadowOf(main).getNextStartedActivity());

        // KEY_LOCK_SCREEN is saved directly, without a tap, and the unlock broadcast is expected
        // to make the icon follow the saved flag.
        PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", true, main);
        main.sendBroadcast(new Intent("com.bralazo.weather.unlock"));
        idle();
        assertEquals(R.drawable.ic_lock_home, lockIcon());

        // "false" gives a 24-hour clock. The clock text is cleared first, so the HH:MM text seen
        // after the tick must have been written by the tick receiver, and tv_type_time is hidden
        // in this mode.
        PreferenceHelper.saveStringSPR("KEY_TIME_FORMAT", "false", main);
        TextView clock = (TextView) page().getView().findViewById(R.id.tvHour);
        clock.setText("");
        main.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle();
        assertTrue(clock.getText().toString().matches("\\d\\d:\\d\\d"));
        assertEquals(View.GONE, page().getView().findViewById(R.id.tv_type_time).getVisibility());

        // With no place left, the one page is the ad page, and it is shown when refreshed.
        PreferenceHelper.saveBooleanSPR("KEY_CURRENT_LOCATION", false, main);
        // With no saved place (start(false)) and current location off, the rebuild leaves only the
        // ad page. Refreshing that page puts the advertisement text in the title.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(1, main.viewPager.getAdapter().getCount());
        main.refreshCurrentPage();
        idle();
        assertEquals(main.getString(R.string.txt_advertisement), title());
    }

    @Test
    public void pagerWrapsAroundAtBothEnds() throws Exception {
        // The five pages run from 0 to 4: a copy of the ad page, Tokyo, Paris, the ad page, and a
        // copy of Tokyo.
        start(true);
        // Before the first place comes the last page, the ad page.
        main.viewPager.setCurrentItem(0);
        // Idling runs the pager's jump off a copy page: item 0 moves to item 3, and item 4 moves
        // to item 1.
        idle();
        assertEquals(3, main.viewPager.getCurrentItem());
        assertEquals(main.getString(R.string.txt_advertisement), title());
        assertEquals(View.VISIBLE, page().getView().findViewById(R.id.ll_adsview).getVisibility());
        // The filled dot is the fourth one, matching item 3.
        assertEquals("SSSFS", dots());
        // After the last page comes the first place.
        main.viewPager.setCurrentItem(4);
        idle();
        assertEquals(1, main.viewPager.getCurrentItem());
        assertEquals("Tokyo,Japan", title());
    }

    @Test
    public void unitsAndTimeFormatFollowTheSavedSettings() throws Exception {
        start(false);
        // The kept Tokyo forecast is turned into a Gson tree so that single fields of currently
        // can be set to known numbers before it is read back as a WeatherEntity.
        JsonObject tokyo = new Gson().toJsonTree(kept(StandIn.HOME_LAT, StandIn.HOME_LNG)).getAsJsonObject();
        tokyo.getAsJsonObject("currently").addProperty("temperature", 41);
        tokyo.getAsJsonObject("currently").addProperty("windSpeed", 10);
        tokyo.getAsJsonObject("currently").addProperty("precipIntensity", 0.01);
        tokyo.getAsJsonObject("currently").addProperty("dewPoint", 23);
        // It is kept with the current time as its update time, unlike the stale 0 used elsewhere,
        // so the page is checked against these stored values.
        keep(StandIn.HOME_LAT, StandIn.HOME_LNG, new Gson().fromJson(tokyo, WeatherEntity.class), System.currentTimeMillis());
        // settings writes the same string to the temperature, distance and time format keys, so
        // all three switch together.
        settings("false");
        main.refreshCurrentPage();
        idle();
        View page = page().getView();
        // 41 F is 5 C, shown with a leading zero, a dew point of 23 F is -5 C; miles, inches and a
        // 24-hour clock.
        assertEquals("05 C 10 mi/h 0.01 in -5", texts(page));
        assertTrue(text(page, R.id.tvSunrise).matches("\\d\\d:\\d\\d"));

        // Switching the settings redraws the open page through the notifiers.
        settings("true");
        // Each notifier is fired after the keys are saved, and the page view fetched before is
        // checked again, so the redraw happens on the page already shown.
        TemperatureNotifier.notifyChanged();
        DistanceNotifier.notifyChanged();
        TimeFormatNotifier.notifyChanged();
        idle();
        // 10 mi/h times 1.609 is 16.09 km/h, shown as 16, and 0.01 in times 25.4 is 0.254 mm. The
        // temperature and dew point come back as stored.
        assertEquals("41 F 16 km/h 0.254 mm 23", texts(page));
        assertTrue(text(page, R.id.tvSunrise).matches("\\d\\d:\\d\\d [AP]M"));
        // The first hourly row's time follows the 12-hour format too.
        assertTrue(text(list(page, R.id.rvHour).getChildAt(0), R.id.tvHourItem).matches("\\d\\d:\\d\\d [AP]M"));
    }

    @Test
    public void backClosesTheDrawerRestoresAnEmptyDetailAndSkipsADeclinedExitDialog() throws Exception {
        start(false);
        // With the drawer open, back closes it and creates no exit dialog.
        navButton(main.findViewById(R.id.toolbar)).performClick();
        frames();
        back();
        frames();
        assertFalse(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        assertNull(main.exitDialog);

        // A day with no hours hides the pager behind the plain background; back brings it back.
        WeatherEntity tokyo = kept(StandIn.HOME_LAT, StandIn.HOME_LNG);
        // This is a copy of Tokyo's forecast with empty hourly data. It is saved under the
        // location key plus "," plus the second day's time, which is the hourly key the day
        // label's detail screen reads.
        JsonObject noHours = new Gson().toJsonTree(tokyo).getAsJsonObject();
        noHours.getAsJsonObject("hourly").add("data", new JsonArray());
        long day = tokyo.getDaily().getData().get(1).getTime();
        LocalDataStore.getInstance().saveHourlyWeatherData(main,
                WeatherUtils.buildLocationKey(StandIn.HOME_LAT, StandIn.HOME_LNG) + "," + day, new Gson().fromJson(noHours, WeatherEntity.class));
        list(page().getView(), R.id.rvDay).getChildAt(1).findViewById(R.id.tvDayItem).performClick();
        idle();
        // With no hours to show, the pager is hidden.
        assertEquals(View.GONE, main.viewPager.getVisibility());
        back();
        assertHomeRestored(tokyo);
        // Back also shows rl_option_home again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_option_home).getVisibility());

        // Offline with no saved place, back only asks for one.
        offline();
        back();
        assertEquals(main.getString(R.string.txt_detele_back), ShadowToast.getTextOfLatestToast());
        assertNull(main.exitDialog);
        // online restores the network info saved by offline, so the later back press runs with a
        // network.
        online();

        // Once "never show again" is ticked, back leaves at once.
        main.getSharedPreferences("com.bralazo.weather.EXIT_APP_PREF", 0).edit().putBoolean("EXIT_APP_SEL", true).apply();
        // Because EXIT_APP_SEL is already true, back finishes the activity without building
        // exitDialog.
        back();
        assertNull(main.exitDialog);
        assertTrue(main.isFinishing());
    }

    @Test
    public void locationPermissionGpsAndNetworkDialogs() throws Exception {
        start(false);
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // 117 is the request code MainActivity used for its startup location request, and the
        // results below are delivered with that same code.
        assertEquals(117, shadowOf(main).getLastRequestedPermission().requestCode);
        // Granted on a first start with GPS off: the GPS settings dialog opens the location
        // settings; back with GPS on, the place is detected.
        shadowOf(app()).grantPermissions(location);
        // GPS is turned off before the granted result, which starts LocationService and then shows
        // the GPS dialog. gps also clears older started services, so the next started service is
        // the one this result starts.
        gps(false);
        main.onRequestPermissionsResult(117, location, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertStarted(LocationService.class, shadowOf(app()).getNextStartedService());
        // The dialog's positive button opens the location settings for a result. GPS is turned on
        // before that result returns, so detection proceeds and the progress dialog shows.
        press(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        gps(true);
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertEquals(main.getString(R.string.alert_detecting_data), progressMessage());

        // Refused: the place is looked up by IP address, behind the same dialog.
        main.onRequestPermissionsResult(117, location, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(R.string.alert_detecting_data), progressMessage());

        // Request code 1010 with READ_PHONE_STATE denied is expected to show the phone-state
        // denial toast.
        main.onRequestPermissionsResult(1010, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(R.string.lbl_alert_phone_state_permission_denied), ShadowToast.getTextOfLatestToast());

        // No network: Settings opens the Wi-Fi settings; back online, the pages reload.
        offline();
        // Tapping the title while offline shows the no-network dialog, whose positive button opens
        // the Wi-Fi settings for a result.
        main.findViewById(R.id.llTitleToolbar).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult wifi = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, wifi.intent.getAction());
        online();
        // Even a RESULT_CANCELED return from the Wi-Fi settings is expected to rebuild the pages,
        // which is seen as a new adapter object.
        Object pages = main.viewPager.getAdapter();
        shadowOf(main).receiveResult(wifi.intent, Activity.RESULT_CANCELED, null);
        assertTrue(pages != main.viewPager.getAdapter());
    }

    /**
     * Idles first so that pending fragment and pager work has finished. It then checks that no
     * fragment remains in the container and that the pager, Tokyo title, menu icon, drawer lock
     * and forecast-based background are back.
     */
    private void assertHomeRestored(WeatherEntity forecast) {
        idle();
        assertNull(detail());
        assertEquals(View.VISIBLE, main.viewPager.getVisibility());
        assertEquals("Tokyo,Japan", title());
        assertEquals(R.drawable.ic_menu, drawableId(((Toolbar) main.findViewById(R.id.toolbar)).getNavigationIcon()));
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, ((DrawerLayout) main.findViewById(R.id.drawer_layout)).getDrawerLockMode(GravityCompat.START));
        assertEquals(WeatherUtils.getBackgroundResource(forecast.getCurrently().getIcon()), drawableId(main.findViewById(R.id.ivHome).getBackground()));
    }

    /**
     * Compares only the component's class name, so the intent must carry a component.
     */
    private static void assertStarted(Class<?> component, Intent intent) {
        assertEquals(component.getName(), intent.getComponent().getClassName());
    }

    /**
     * Paris goes into the saved places database before the launch, so MainActivity reads it as it
     * opens.
     */
    private void start(boolean withParis) throws Exception {
        if (withParis) {
            Address paris = new Address("Paris,France", false);
            paris.setGeometry(new Geometry(new Location(PARIS_LAT, PARIS_LNG)));
            Preference.addDataBase(app(), paris);
        }
        main = (MainActivity) StandIn.startHome();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Casts the adapter's item at the current position to HomeFragment. The tests call this on the
     * ad page too.
     */
    private HomeFragment page() {
        return (HomeFragment) ((AddressPagerAdapter) main.viewPager.getAdapter()).getItem(main.viewPager.getCurrentItem());
    }

    /**
     * The detail screens are placed in fragment_container; this returns null while none is there.
     */
    private Fragment detail() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Asserts which detail screen is open, then counts its list rows, giving 0 while the list has
     * no adapter yet.
     */
    private int rows(Class<? extends Fragment> screen, int listId) {
        assertEquals(screen, detail().getClass());
        ListView rows = (ListView) detail().getView().findViewById(listId);
        return rows.getAdapter() == null ? 0 : rows.getAdapter().getCount();
    }

    private String title() {
        return main.titleView.getText().toString();
    }

    private int lockIcon() {
        return drawableId(((ImageView) main.findViewById(R.id.iv_lock_home)).getDrawable());
    }

    /**
     * Reads by the double coordinates, while keep writes by their String.valueOf forms, for
     * example "48.8566". Both sides must therefore use the same doubles.
     */
    private static WeatherEntity kept(double lat, double lng) {
        return LocalDataStore.getInstance().getWeatherData(app(), lat, lng);
    }

    /**
     * The update time is set on the object passed in, so the caller's forecast changes as well.
     */
    private void keep(double lat, double lng, WeatherEntity forecast, long updated) {
        forecast.setUpdatedTime(updated);
        LocalDataStore.getInstance().saveWeatherData(main, String.valueOf(lat), String.valueOf(lng), forecast);
    }

    private void settings(String value) {
        for (String key : new String[]{"KEY_TEMPERATURE", "KEY_DISTANCE", "KEY_TIME_FORMAT"}) {
            PreferenceHelper.saveStringSPR(key, value, main);
        }
    }

    /**
     * The temperature, its unit, the wind speed, its unit, the precipitation and the dew point, as
     * shown.
     */
    private static String texts(View page) {
        // The six texts are joined by single spaces in the order listed above, so an empty text
        // shows up as a double space.
        return text(page, R.id.tvTemperature) + " " + text(page, R.id.tvTypeTemperature) + " " + text(page, R.id.tvWindSpeed)
                + " " + text(page, R.id.tvSpeed) + " " + text(page, R.id.tvPrecipitation) + " " + text(page, R.id.tvDewPoint);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static RecyclerView list(View root, int id) {
        return (RecyclerView) root.findViewById(id);
    }

    /**
     * Returns the first ImageButton child of the toolbar, which is taken as its navigation button.
     * If the toolbar has none, the lookup raises an AssertionError.
     */
    private static View navButton(View toolbar) {
        for (int i = 0; i < ((ViewGroup) toolbar).getChildCount(); i++) {
            if (((ViewGroup) toolbar).getChildAt(i) instanceof ImageButton) {
                return ((ViewGroup) toolbar).getChildAt(i);
            }
        }
        throw new AssertionError("no navigation button");
    }

    private static int drawableId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /**
     * The latest dialog must be a support AlertDialog. The idle afterwards runs whatever the click
     * posted.
     */
    private void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    /**
     * The latest dialog must be a ProgressDialog, or the cast throws.
     */
    private static String progressMessage() {
        return shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    /**
     * Only the key-down event is sent, and idle runs whatever it posts.
     */
    private void back() {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the drawer's frames for about half a second, so its slide settles.
     */
    private void frames() {
        // Each step is 40 times 16 ms of looper time, with computeScroll called after it to
        // advance the drawer's slide.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            main.findViewById(R.id.drawer_layout).computeScroll();
        }
    }

    private static void gps(boolean on) {
        // Also clears the started services, so each check of getNextStartedService sees only
        // services started after this call.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(app()).clearStartedServices();
    }

    private void offline() {
        // offline must come before online, because it saves the info that online puts back.
        networkInfo = network().getActiveNetworkInfo();
        shadowOf(network()).setActiveNetworkInfo(null);
    }

    private void online() {
        shadowOf(network()).setActiveNetworkInfo(networkInfo);
    }

    private ConnectivityManager network() {
        return (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * The indicator's dots as drawn, S for a stroked one and F for a filled one.
     */
    private String dots() {
        // dots draws the indicator onto a Canvas that records nothing but drawCircle calls, as F
        // for a fill paint and S for any other style. Other drawing calls do nothing. out is final
        // so the anonymous class can use it.
        final StringBuilder out = new StringBuilder();
        main.findViewById(R.id.indicatorHome).draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                out.append(paint.getStyle() == Paint.Style.FILL ? 'F' : 'S');
            }
        });
        return out.toString();
    }
}
