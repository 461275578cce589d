/*
 * Tests NotificationService, AlarmService, LocationService, FetchAddressIntentService,
 * WidgetService and the widget provider. The app is started through its setup screen or
 * StandIn.startHome, and then each service is built and given the intent the app scheduled or
 * started, since Robolectric only records those intents. Notifications are found by id, and their
 * RemoteViews are applied into a FrameLayout so their text can be read. Expected temperatures come
 * from the forecast kept in LocalDataStore. The DeviceGeocoder shadow answers Geocoder lookups
 * with lines each test sets, and tearDown restores the time zone and clears those lines so tests
 * stay independent.
 */
package com.bralazo.weather.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterViewFlipper;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.bralazo.weather.R;
import com.bralazo.weather.StandIn;
import com.bralazo.weather.activities.MyLocationActivity;
import com.bralazo.weather.database.LocalDataStore;
import com.bralazo.weather.database.Preference;
import com.bralazo.weather.database.PreferenceHelper;
import com.bralazo.weather.models.Location.Address;
import com.bralazo.weather.models.Location.Geometry;
import com.bralazo.weather.models.weather.WeatherEntity;
import com.bralazo.weather.widgets.WidgetProvider;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/**
 * The background jobs: the ongoing and the daily notifications, location tracking and the
 * home-screen widget, reached the way the app and the system reach them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackgroundTest.DeviceGeocoder.class)
public class BackgroundTest {
    private static final double HANOI_LAT = 21.0285, HANOI_LNG = 105.8542;
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Captured when the test instance is created, so tearDown can restore it if a test moves the
     * clock or zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    /**
     * The device's geocoder: it names every fix with the address lines the test gives it.
     */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static, because Robolectric creates the shadow instances itself; tests set this list
         * through the class. It starts empty, so by default no address is found.
         */
        static List<android.location.Address> found = new ArrayList<>();

        @Implementation
        protected List<android.location.Address> getFromLocation(double lat, double lng, int max) {
            // Ignores the coordinates and the limit, and gives every lookup the same list.
            return found;
        }
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        DeviceGeocoder.found = new ArrayList<>();
    }

    /**
     * The first start with the setup screen's toggles clicked, then the home screen once it
     * shows the stand-in's forecast for the current place.
     */
    private Activity startApp(int... toggles) throws Exception {
        StandIn.start();
        // On a first start the launcher intent opens the setup screen, where the toggles are
        // clicked before Done.
        Activity setup = StandIn.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        for (int toggle : toggles) {
            setup.findViewById(toggle).performClick();
        }
        setup.findViewById(R.id.tvDone).performClick();
        // Done only records the start of the home screen, so the recorded intent is launched here.
        Activity main = StandIn.launch(shadowOf(setup).getNextStartedActivity());
        // keptTemperature stays null until a forecast for the home place is stored. The wait ends
        // once that value is both kept and shown on screen.
        StandIn.idleUntil(() -> {
            String temperature = StandIn.keptTemperature(StandIn.HOME_LAT, StandIn.HOME_LNG);
            return temperature != null && shown(main).contains(temperature);
        });
        return main;
    }

    private static String shown(Activity activity) {
        return StandIn.shownText(activity.getWindow().getDecorView());
    }

    /**
     * The intents of the alarms set for the service, in the order they were set.
     */
    private List<Intent> alarms(Class<?> service) {
        List<Intent> intents = new ArrayList<>();
        // Each alarm's PendingIntent is unwrapped to its saved intent, and only those aimed at the
        // given service class are kept.
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent().getClassName().equals(service.getName())) {
                // Inserting at index 0 reverses the order getScheduledAlarms returns, which is
                // what yields the setting order the doc describes.
                intents.add(0, intent);
            }
        }
        return intents;
    }

    private Intent started(Class<?> service) {
        // Each call to getNextStartedService removes an intent, so intents for other services
        // passed over here are gone for later calls.
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
            if (intent.getComponent().getClassName().equals(service.getName())) {
                return intent;
            }
        }
        throw new AssertionError("not started: " + service.getSimpleName());
    }

    private WeatherEntity kept(double lat, double lng) {
        return LocalDataStore.getInstance().getWeatherData(app, lat, lng);
    }

    /**
     * Fahrenheit to rounded Celsius, for example -4°F gives (-36) * 5 / 9 = -20 and 50°F gives 10.
     */
    private static long celsius(WeatherEntity weather) {
        return Math.round((weather.getCurrently().getTemperature() - 32) * 5 / 9);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The factory feeding the widget's flipper, loaded as the launcher has it loaded on its first
     * connection, which Robolectric's remote adapter leaves out.
     */
    private static RemoteViewsService.RemoteViewsFactory pages(View widget) {
        Adapter flipper = ((AdapterViewFlipper) widget.findViewById(R.id.adapter_view_flipper)).getAdapter();
        RemoteViewsService.RemoteViewsFactory pages = ReflectionHelpers.getField(
                ReflectionHelpers.callInstanceMethod(Shadow.extract(flipper), "getAdapter"), "val$remoteViewsFactory");
        // Loads the places the way the first launcher connection would. Callers call pages again
        // after the data changes, to get the fresh rows.
        pages.onDataSetChanged();
        return pages;
    }

    private View page(RemoteViewsService.RemoteViewsFactory pages, int position) {
        // Each page is RemoteViews, applied into a throwaway parent so its text views can be read.
        return pages.getViewAt(position).apply(app, new FrameLayout(app));
    }

    /**
     * What a launcher sends on a tap on the page: the flipper's template filled in with the
     * intent the page sets.
     */
    private static void tap(View widget, RemoteViews page) throws Exception {
        // Finds the click response a page sets, takes its fill-in intent, and sends the template
        // PendingIntent held in the flipper's tag with that intent merged in.
        for (Object action : ReflectionHelpers.<List<?>>getField(page, "mActions")) {
            if (action.getClass().getSimpleName().equals("SetOnClickResponse")) {
                Intent fillIn = ReflectionHelpers.getField(ReflectionHelpers.getField(action, "mResponse"), "mFillIntent");
                ((PendingIntent) widget.findViewById(R.id.adapter_view_flipper).getTag()).send(RuntimeEnvironment.getApplication(), 0, fillIn);
            }
        }
    }

    private Address currentPlace() {
        // The current place is stored in preferences as JSON under KEY_OBJECT_ADDRESS; the
        // TypeToken turns it back into an Address.
        return (Address) PreferenceHelper.getObjectSPR("KEY_OBJECT_ADDRESS", new TypeToken<Address>() {
        }.getType(), app);
    }

    @Test
    public void ongoingNotificationShowsTheCurrentPlaceTemperature() throws Exception {
        // The toggle turns on the ongoing notification, which the app then schedules through
        // AlarmManager.
        startApp(R.id.tg_notifi_second_settings);
        Intent alarm = alarms(NotificationService.class).get(0);
        // create does not call onHandleIntent, so the recorded alarm intent is handed to it
        // directly.
        Robolectric.buildService(NotificationService.class, alarm).create().get().onHandleIntent(alarm);

        // The ongoing notification is looked up by the id 1122 it is posted under.
        Notification posted = shadowOf(notifications).getNotification(1122);
        // The setup screen's unit is Fahrenheit, the unit the forecast comes in.
        long temperature = Math.round(kept(StandIn.HOME_LAT, StandIn.HOME_LNG).getCurrently().getTemperature());
        View content = posted.contentView.apply(app, new FrameLayout(app));
        assertTrue(text(content, R.id.tv_temperature_second), text(content, R.id.tv_temperature_second).startsWith(temperature + "°F ("));
        assertEquals(currentPlace().getFormatted_address(), text(content, R.id.tv_address_second));
        // The icon level equals the rounded temperature, the same number as the text.
        assertEquals(temperature, posted.iconLevel);
        assertEquals("com.bralazo.weather.MainActivity", shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void ongoingNotificationRefreshesAStaleForecastAndGoesWhenSwitchedOff() throws Exception {
        // The second toggle switches the temperature unit to Celsius.
        startApp(R.id.tg_notifi_second_settings, R.id.tgTemperature_setting);
        // Makes a copy of the kept forecast with a temperature of -4°F and an updatedTime six
        // minutes in the past, and saves it over the original.
        JsonObject stale = new Gson().toJsonTree(kept(StandIn.HOME_LAT, StandIn.HOME_LNG)).getAsJsonObject();
        stale.getAsJsonObject("currently").addProperty("temperature", -4);
        long staleTime = System.currentTimeMillis() - 6 * 60000;
        stale.addProperty("updatedTime", staleTime);
        LocalDataStore.getInstance().saveWeatherData(app, StandIn.HOME_LAT, StandIn.HOME_LNG, new Gson().fromJson(stale, WeatherEntity.class));
        Intent alarm = alarms(NotificationService.class).get(0);
        Robolectric.buildService(NotificationService.class, alarm).create().get().onHandleIntent(alarm);

        Notification posted = shadowOf(notifications).getNotification(1122);
        // The notification is first built from the stale copy: -4°F is -20°C, which the message's
        // rule maps to level 80.
        assertEquals("-20°C below zero is level 60 + 20", 80, posted.iconLevel);
        assertEquals(R.drawable.temp_image_c, posted.getSmallIcon().getResId());
        // A forecast six minutes old is old enough for the service to fetch again, and the
        // refreshed copy is kept with a newer updatedTime.
        StandIn.idleUntil(() -> kept(StandIn.HOME_LAT, StandIn.HOME_LNG).getUpdatedTime() > staleTime);
        assertTrue("refreshed and kept", kept(StandIn.HOME_LAT, StandIn.HOME_LNG).getUpdatedTime() > staleTime);
        long temperature = celsius(kept(StandIn.HOME_LAT, StandIn.HOME_LNG));
        // After the refresh the notification is posted again, now showing the new temperature in
        // °C.
        View content = shadowOf(notifications).getNotification(1122).contentView.apply(app, new FrameLayout(app));
        assertTrue(text(content, R.id.tv_temperature_second), text(content, R.id.tv_temperature_second).startsWith(temperature + "°C ("));

        // With the preference off, the same alarm cancels the notification instead of posting it.
        PreferenceHelper.saveBooleanSPR("KEY_NOTIFICATION_SECOND", false, app);
        Robolectric.buildService(NotificationService.class, alarm).create().get().onHandleIntent(alarm);
        assertNull(shadowOf(notifications).getNotification(1122));
    }

    @Test
    public void dailyNotificationPostsOnlyAtItsHour() throws Exception {
        // Set up at 20:00, when all three hours have passed today: none rings at once.
        StandIn.clockAt(20, 0);
        startApp(R.id.tgNotifi_settings);
        List<Intent> alarms = alarms(AlarmService.class);
        // Three daily alarms are set. At 20:00 each of their hours has passed, so every trigger
        // must lie in the future.
        assertEquals(3, alarms.size());
        for (ScheduledAlarm set : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            assertTrue(set.triggerAtTime > System.currentTimeMillis());
        }
        Intent noon = null;
        // At 12:02 the alarms for the other two hours run at the wrong hour and post nothing under
        // id 1100.
        StandIn.clockAt(12, 2);
        for (Intent alarm : alarms) {
            if (alarm.getIntExtra("HOUR_OF_DAY", -1) == 12) {
                noon = alarm;
            } else {
                Robolectric.buildService(AlarmService.class, alarm).create().get().onHandleIntent(alarm);
            }
        }
        assertNull(shadowOf(notifications).getNotification(1100));

        // The noon alarm fires at 12:07, outside its first five minutes, and posts nothing; back
        // at 12:02 the same intent posts.
        StandIn.clockAt(12, 7);
        Robolectric.buildService(AlarmService.class, noon).create().get().onHandleIntent(noon);
        assertNull("past the first five minutes", shadowOf(notifications).getNotification(1100));
        StandIn.clockAt(12, 2);
        Robolectric.buildService(AlarmService.class, noon).create().get().onHandleIntent(noon);
        Notification posted = shadowOf(notifications).getNotification(1100);
        assertEquals(currentPlace().getFormatted_address(), posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        String content = posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        // The text starts with the rounded Celsius value of the kept forecast for the home place.
        assertTrue(content, content.startsWith(celsius(kept(StandIn.HOME_LAT, StandIn.HOME_LNG)) + "°C ("));
    }

    private static Location hanoi(String provider) {
        Location fix = new Location(provider);
        fix.setLatitude(HANOI_LAT);
        fix.setLongitude(HANOI_LNG);
        // Stamped with the current time, so the fix reads as fresh.
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    /**
     * The app started with location allowed, GPS on and a fix on the device, whose address the
     * device's geocoder gives; the location service started as the app starts it, up to the
     * address lookup.
     */
    private Activity startLocated(String... addressLines) throws Exception {
        // Location permissions granted, GPS enabled and a fix simulated before the app starts, so
        // the location service finds all three already in place.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(hanoi(LocationManager.GPS_PROVIDER));
        android.location.Address found = new android.location.Address(java.util.Locale.US);
        for (int i = 0; i < addressLines.length; i++) {
            found.setAddressLine(i, addressLines[i]);
        }
        DeviceGeocoder.found = Arrays.asList(found);
        Activity main = StandIn.startHome();
        Intent start = started(LocationService.class);
        // startCommand runs the location service on the recorded intent; idling lets its posted
        // work reach the point where the address lookup starts.
        Robolectric.buildService(LocationService.class, start).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent lookup = started(FetchAddressIntentService.class);
        // The lookup service is handed its recorded intent directly and asks the DeviceGeocoder
        // shadow for the lines set above.
        Robolectric.buildService(FetchAddressIntentService.class, lookup).create().get().onHandleIntent(lookup);
        return main;
    }

    @Test
    public void deviceFixBecomesTheCurrentPlace() throws Exception {
        // Named by the device's last two address lines, from line 0 on.
        Activity main = startLocated("Hoan Kiem", "Ha Noi", "Viet Nam");
        StandIn.idleUntil(() -> shown(main).contains("Ha Noi, Viet Nam"));

        Address place = currentPlace();
        assertEquals("Ha Noi, Viet Nam", place.getFormatted_address());
        assertEquals(HANOI_LAT, place.getGeometry().getLocation().getLat(), 1e-9);
        assertEquals(HANOI_LNG, place.getGeometry().getLocation().getLng(), 1e-9);
        // The service announces the new place by a broadcast with this action, which the home
        // screen acts on.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(sent -> "com.dailyforecast.weather.location.service".equals(sent.getAction())));
        assertTrue(shown(main), shown(main).contains("Ha Noi, Viet Nam"));
    }

    @Test
    public void withoutLocationPermissionTheServiceSaysAtOnceThatNoFixComes() {
        // No permission is granted here, so the service broadcasts the same action at once instead
        // of waiting for a fix.
        Robolectric.buildService(LocationService.class, new Intent(app, LocationService.class)).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(sent -> "com.dailyforecast.weather.location.service".equals(sent.getAction())));
    }

    @Test
    public void fixAfterGpsComesOnIsNamedByTheServerWhenTheGeocoderCannot() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is off when the service starts, so the service gets its fix only after the provider
        // is turned on.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        StandIn.startHome();
        Intent start = started(LocationService.class);
        Robolectric.buildService(LocationService.class, start).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(locations).simulateLocation(hanoi(LocationManager.GPS_PROVIDER));
        shadowOf(Looper.getMainLooper()).idle();
        Intent lookup = started(FetchAddressIntentService.class);
        // No geocoder lines are set in this test, so the lookup finds nothing, and the name comes
        // from the server's reverse geocoding instead.
        Robolectric.buildService(FetchAddressIntentService.class, lookup).create().get().onHandleIntent(lookup);
        // That server name arrives asynchronously, so the test waits for it before asserting.
        StandIn.idleUntil(() -> currentPlace().getFormatted_address().contains("Vietnam"));

        Address place = currentPlace();
        assertEquals("Hanoi, Vietnam", place.getFormatted_address());
        assertEquals(HANOI_LAT, place.getGeometry().getLocation().getLat(), 1e-9);
    }

    /**
     * The app started with a second place saved, then the widget put on the home screen.
     */
    private View startWidget() throws Exception {
        StandIn.startHome();
        Address hanoi = new Address("Hanoi, Vietnam", false);
        hanoi.setGeometry(new Geometry(new com.bralazo.weather.models.Location.Location(HANOI_LAT, HANOI_LNG)));
        // Hanoi is saved after the home place, so it becomes the widget's second page.
        Preference.addDataBase(app, hanoi);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Applied in a host view, as a launcher does: only there does the flipper take its pages.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        // Creating the widget runs the provider's update, and the host view it returns is what
        // tests click and read.
        return widgets.getViewFor(widgets.createWidget(WidgetProvider.class, R.layout.widget_weather));
    }

    @Test
    public void widgetShowsOnePagePerPlace() throws Exception {
        RemoteViewsService.RemoteViewsFactory pages = pages(startWidget());
        // One page for each place: the current place, then Hanoi.
        assertEquals(2, pages.getCount());
        View first = page(pages, 0);
        assertEquals(currentPlace().getFormatted_address(), text(first, R.id.tv_widget_place));
        // The first page shows the kept Fahrenheit temperature, rounded.
        assertEquals(Math.round(kept(StandIn.HOME_LAT, StandIn.HOME_LNG).getCurrently().getTemperature()) + "°F", text(first, R.id.tv_widget_temperature));
        assertEquals("Hanoi, Vietnam", text(page(pages, 1), R.id.tv_widget_place));
        assertNotNull(started(WidgetService.class));
    }

    /**
     * The place that the widget's refresh control reloads, as the widget now stands.
     */
    private String refreshed() {
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // Clears the recorded services so started finds the start caused by this click and not an
        // older one.
        shadowOf(app).clearStartedServices();
        shadowOf(widgets).getViewFor(widgets.getAppWidgetIds(new ComponentName(app, WidgetProvider.class))[0])
                .findViewById(R.id.iv_widget_refresh).performClick();
        Intent refresh = started(WidgetService.class);
        assertTrue(refresh.getBooleanExtra("WIDGET_REFRESH", false));
        // The refresh intent carries the place to reload, serialized as an Address.
        return ((Address) refresh.getSerializableExtra("ADDRESS_ENTITY")).getFormatted_address();
    }

    @Test
    public void widgetLoadsItsPlacesAndOpensThePlaceTapped() throws Exception {
        View widget = startWidget();
        // The socket is closed as soon as the block ends, so connections to that port are refused,
        // with no wait.
        try (ServerSocket refused = new ServerSocket(0)) {
            System.setProperty("weather.host", "http://127.0.0.1:" + refused.getLocalPort());
        }
        Robolectric.buildService(WidgetService.class, started(WidgetService.class)).create().startCommand(0, 1);
        // A clock tick makes the running WidgetService load each place.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // Hanoi's load fails, and its time text goes back to empty.
        StandIn.idleUntil(() -> text(page(pages(widget), 1), R.id.tv_widget_time).isEmpty());
        assertEquals("a place that failed to load is no longer loading", "", text(page(pages(widget), 1), R.id.tv_widget_time));

        // Started again before the next tick, and the following wait shows Hanoi's forecast then
        // gets fetched and kept.
        StandIn.start();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        StandIn.idleUntil(() -> kept(HANOI_LAT, HANOI_LNG) != null);
        // The factory is reloaded so the rows reflect the forecast that was just kept.
        RemoteViewsService.RemoteViewsFactory pages = pages(widget);
        assertEquals(Math.round(kept(HANOI_LAT, HANOI_LNG).getCurrently().getTemperature()) + "°F",
                text(page(pages, 1), R.id.tv_widget_temperature));
        assertEquals(currentPlace().getFormatted_address(), refreshed());

        shadowOf(app).clearNextStartedActivities();
        // The tap opens an activity, which then starts MainActivity with the tapped place's name
        // and a widget flag.
        tap(widget, pages.getViewAt(1));
        Activity opened = StandIn.launch(shadowOf(app).getNextStartedActivity());
        Intent main = shadowOf(opened).getNextStartedActivity();
        assertEquals("com.bralazo.weather.MainActivity", main.getComponent().getClassName());
        assertEquals("Hanoi, Vietnam", main.getStringExtra("KEY_LOCATION_WIDGET"));
        assertTrue(main.getBooleanExtra("KEY_HAS_WIDGET", false));

        // With the current location off, Hanoi is the first page and the place that refreshes.
        StandIn.launch(new Intent(app, MyLocationActivity.class)).findViewById(R.id.tg_current_location).performClick();
        assertEquals("Hanoi, Vietnam", refreshed());
    }
}
