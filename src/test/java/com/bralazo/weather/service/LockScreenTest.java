/*
 * Robolectric tests drive the lock-screen feature from the home activity through its two services.
 * Robolectric only records service starts, so lockScreenOn and screenOn take each start from the
 * shadow application's queue through next() and build ServiceLockScreen or LockScreen by hand with
 * that intent. Every test calls lockScreenOn first. It sets main, which later taps on the home
 * lock icon need, and it empties the stop queue so that later stop checks see only new stops. The
 * overlay is found among the shadow window manager's views, and kept and keep read and write the
 * forecast stored for the StandIn home coordinates.
 */
package com.bralazo.weather.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralazo.weather.R;
import com.bralazo.weather.StandIn;
import com.bralazo.weather.database.LocalDataStore;
import com.bralazo.weather.database.PreferenceHelper;
import com.bralazo.weather.models.weather.WeatherEntity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;

/**
 * The lock-screen weather: the switch and the service that hears the screen, the overlay window a
 * screen-on brings with its pages, what takes it away and what keeps it away.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Home activity from the last lockScreenOn; it is null until that runs, so taps on home views
     * must come after it.
     */
    private Activity main;

    @Test
    public void theSwitchStartsTheServiceThatHearsTheScreenAndBoot() throws Exception {
        // lockScreenOn returns the queued ServiceLockScreen start, so a non-null value means
        // tapping the lock icon did start the service.
        assertNotNull(lockScreenOn());
        // get(0) throws if no receiver at all is registered for screen-on; otherwise the first one
        // must be a ReceiverLockScreen.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_ON)).get(0) instanceof ReceiverLockScreen);
        // The service is already running and its first start was taken off the queue, so the check
        // below only passes if the boot broadcast leads to another ServiceLockScreen start.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertNotNull("keeps hearing the screen after a reboot", next(ServiceLockScreen.class, true));
        // The start queue is read in order, so this LockScreen start must come after the
        // ServiceLockScreen start found above.
        assertNotNull(next(LockScreen.class, true));

        // Tapping the lock icon a second time opens an AlertDialog, and its positive button must
        // lead to a recorded stop of ServiceLockScreen once the looper has run.
        main.findViewById(R.id.ll_lock_home).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNotNull(next(ServiceLockScreen.class, false));
    }

    @Test
    public void screenOnShowsThePlacesTemperatureOverTheLockScreen() throws Exception {
        lockScreenOn();
        // screenOn returns null when the broadcast queued no LockScreen start, so non-null means
        // the overlay service was started and built.
        assertNotNull(screenOn());
        String shown = StandIn.shownText(overlay());
        // The message argument is the whole shown text, so a failure prints what the overlay did
        // show.
        assertTrue(shown, shown.contains(StandIn.keptTemperature(StandIn.HOME_LAT, StandIn.HOME_LNG)));

        // The dew point follows the unit chosen, as the temperatures do; the sunrise is told by the
        // place's own clock, here half an hour off the hour.
        PreferenceHelper.saveStringSPR("KEY_TEMPERATURE", "false", app);
        PreferenceHelper.saveStringSPR("KEY_TIME_FORMAT", "false", app);
        // The offset is changed on the JSON tree, and the tree is parsed back into a new
        // WeatherEntity that is stored for the home coordinates.
        JsonObject halfHour = new Gson().toJsonTree(kept()).getAsJsonObject();
        halfHour.addProperty("offset", 5.5);
        keep(new Gson().fromJson(halfHour, WeatherEntity.class));
        // A new screen-on builds a fresh overlay that reads the changed preferences and forecast.
        screenOn();
        double dewPoint = kept().getCurrently().getDewPoint();
        // Stored values are Fahrenheit, and the overlay must show rounded Celsius: a dew point of
        // 50.0 gives (50 - 32) * 5 / 9 = 10, shown as "10".
        assertEquals(Math.round((dewPoint - 32) * 5 / 9) + "", text(R.id.tvDewPointLock));
        Instant sunrise = Instant.ofEpochSecond(kept().getDaily().getData().get(0).getSunriseTime());
        // With KEY_TIME_FORMAT false the sunrise is expected in 24-hour HH:mm at UTC+05:30, so a
        // sunrise at epoch second 0 would read 05:30.
        assertEquals(DateTimeFormatter.ofPattern("HH:mm").format(sunrise.atOffset(ZoneOffset.ofHoursMinutes(5, 30))),
                text(R.id.tvSunriseLock));
    }

    @Test
    public void aStaleForecastIsFetchedForThePagesAndWithoutAPlaceTheSpinnerStops() throws Exception {
        lockScreenOn();
        // Kept ten minutes ago, with another temperature: the overlay fetches and shows the new one.
        JsonObject stale = new Gson().toJsonTree(kept()).getAsJsonObject();
        stale.getAsJsonObject("currently").addProperty("temperature", -40);
        WeatherEntity old = new Gson().fromJson(stale, WeatherEntity.class);
        old.setUpdatedTime(System.currentTimeMillis() - 10 * 60000);
        keep(old);
        PreferenceHelper.saveObjectSPR(old, "KEY_ADD_DATABASE_WEATHER", app);
        screenOn();
        // Waits until the stored forecast carries an update time newer than the stale one, which
        // is when the overlay's fetch has been saved.
        StandIn.idleUntil(() -> kept().getUpdatedTime() > old.getUpdatedTime());
        String shown = StandIn.shownText(overlay());
        // The match is on -40 between line breaks, so digits elsewhere such as 140 or -400 do not
        // trip it.
        assertTrue(shown, shown.contains(StandIn.keptTemperature(StandIn.HOME_LAT, StandIn.HOME_LNG)) && !shown.contains("\n-40\n"));

        // With no place to fetch for, nothing is fetched and the spinner does not turn.
        PreferenceHelper.saveBooleanSPR("KEY_CURRENT_LOCATION", false, app);
        screenOn();
        assertFalse(((SwipeRefreshLayout) overlay().findViewById(R.id.swipe_refresh_lock_screen)).isRefreshing());
    }

    @Test
    public void slidingTheBarRemovesTheOverlay() throws Exception {
        lockScreenOn();
        // The window count before screen-on; after the slide it must be back to this, so the
        // overlay window added on screen-on is gone.
        int before = windows().size();
        screenOn();
        View bar = overlay().findViewById(R.id.iv_unlock);
        // The gesture runs along the bar's middle line from x = 1 to x = its width. A bar 300 px
        // wide and 40 px high gets down at (1, 20) and up at (300, 20).
        float y = bar.getHeight() / 2f;
        // Down, move and up go straight to the bar's dispatchTouchEvent, all with time 0, in the
        // order of a real drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, bar.getWidth(), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.getWidth(), y, 0));
        assertEquals(before, windows().size());
    }

    @Test
    public void theIconsOpenTheAppTheStorePageAndTheShareChooser() throws Exception {
        lockScreenOn();
        screenOn();
        // Earlier activity starts, such as the home activity, are cleared so that the next started
        // activity is the one the icon opens.
        shadowOf(app).clearNextStartedActivities();
        overlay().findViewById(R.id.iv_camera_lock).performClick();
        // The camera icon must open the app's own launch activity, compared by component only.
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                shadowOf(app).getNextStartedActivity().getComponent());
        // A new screen-on before each icon gives a fresh overlay for the next tap.
        screenOn();
        overlay().findViewById(R.id.iv_rate_details_lock).performClick();
        assertEquals("market://details?id=com.bralazo.weather", shadowOf(app).getNextStartedActivity().getDataString());
        // A text/plain ACTION_SEND handler is registered so the share has a target; the started
        // activity must then be a chooser.
        ResolveInfo line = new ResolveInfo();
        line.activityInfo = new ActivityInfo();
        line.activityInfo.packageName = line.activityInfo.name = "jp.naver.line.android";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), line);
        screenOn();
        overlay().findViewById(R.id.iv_share_details_lock).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void aRingingCallNoOverlayPermissionOrTheOverlaysSwitchOffKeepItAway() throws Exception {
        lockScreenOn();
        // The permission is granted so that the ringing call state set next can be read.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // With a call ringing, screen-on must start no overlay, and a LockScreen stop is recorded
        // instead.
        assertNull(screenOn());
        assertNotNull(next(LockScreen.class, false));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // Without overlay permission no overlay window may be added, and the overlay-permission
        // settings screen must be the next activity started.
        ShadowSettings.setCanDrawOverlays(false);
        screenOn();
        assertNull(overlay());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // Once the permission is back, the same broadcast shows the overlay again.
        assertNotNull(screenOn());

        // The settings icon opens a dialog whose tg_lock_screen_menu toggle must stop
        // ServiceLockScreen, and whose Done button must remove the overlay.
        overlay().findViewById(R.id.iv_setting_lock).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.tg_lock_screen_menu).performClick();
        assertNotNull(next(ServiceLockScreen.class, false));
        settings.findViewById(R.id.tvDoneLock).performClick();
        idle();
        assertNull(overlay());
        ImageView lockIcon = main.findViewById(R.id.iv_lock_home);
        // The home lock icon must switch to ic_unlock_home, checked by the resource id its
        // drawable was created from.
        assertEquals(R.drawable.ic_unlock_home, shadowOf(lockIcon.getDrawable()).getCreatedFromResId());
        // With the switch off, a later screen-on starts no overlay.
        assertNull(screenOn());
    }

    /**
     * The app with overlay permission and its lock icon tapped; runs the service that starts, as
     * the system would, and returns its start.
     */
    private Intent lockScreenOn() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        main = StandIn.startHome();
        main.findViewById(R.id.ll_lock_home).performClick();
        idle();
        // The empty loop takes every queued stop off the queue, so later next(…, false) calls see
        // only stops made after this point.
        while (shadowOf(app).getNextStoppedService() != null) {
        }
        Intent keeper = next(ServiceLockScreen.class, true);
        // The service is built by hand with the started intent, as the system would do it;
        // create() runs only onCreate.
        Robolectric.buildService(ServiceLockScreen.class, keeper).create();
        return keeper;
    }

    /**
     * Sends screen-on and runs the overlay service it starts, if any.
     */
    private LockScreen screenOn() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Running the main looper delivers the broadcast to its receivers.
        idle();
        Intent started = next(LockScreen.class, true);
        // Null when the receiver queued no LockScreen start, for example during a ringing call or
        // with the switch off.
        if (started == null) {
            return null;
        }
        // Built from the intent the receiver used; create() runs only onCreate.
        LockScreen overlay = Robolectric.buildService(LockScreen.class, started).create().get();
        // A second idle runs the work that onCreate posted, such as adding the window, before the
        // caller looks for it.
        idle();
        return overlay;
    }

    /**
     * The next start (or stop) of the service, skipping those of others.
     */
    private Intent next(Class<?> service, boolean start) {
        Intent intent;
        do {
            // Each call removes one entry, and skipped starts or stops of other services are
            // removed for good, so a later call cannot find them. The result is null once the
            // queue is empty.
            intent = start ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStoppedService();
        } while (intent != null && !intent.getComponent().getClassName().equals(service.getName()));
        return intent;
    }

    private List<View> windows() {
        // The views added through the window manager, in the order they were added.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /**
     * The newest overlay window.
     */
    private View overlay() {
        View overlay = null;
        for (View window : windows()) {
            // A window counts as the overlay if it holds the lock screen's view pager. The last
            // match wins, so after several screen-ons the newest is returned, and the result is
            // null when there is none.
            if (window.findViewById(R.id.viewpager_lock_screen) != null) {
                overlay = window;
            }
        }
        return overlay;
    }

    private WeatherEntity kept() {
        return LocalDataStore.getInstance().getWeatherData(app, StandIn.HOME_LAT, StandIn.HOME_LNG);
    }

    private void keep(WeatherEntity forecast) {
        LocalDataStore.getInstance().saveWeatherData(app, StandIn.HOME_LAT, StandIn.HOME_LNG, forecast);
    }

    private String text(int id) {
        return ((TextView) overlay().findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs the main looper's tasks that are due now; delayed tasks keep waiting.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
