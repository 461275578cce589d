/*
 * Drives MainActivity's navigation drawer under Robolectric through real touch events rather than
 * direct clicks. tap(View) sends a down and an up event and runs the main looper, and tap(int)
 * first opens the drawer through the toolbar's menu icon. settle then advances the looper in 16 ms
 * steps, drawing the screen each time, so the drawer's slide runs on. Assertions read what the
 * taps caused: activities and services recorded by the shadows, saved preference keys, scheduled
 * alarms, dialogs and toasts. startHome drains what the launch already queued, so each getNext
 * call sees only a test's own taps. The default time zone is captured per test instance and
 * restored in tearDown.
 */
package com.bralazo.weather.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bralazo.weather.MainActivity;
import com.bralazo.weather.R;
import com.bralazo.weather.StandIn;
import com.bralazo.weather.activities.MyLocationActivity;
import com.bralazo.weather.database.PreferenceHelper;
import com.bralazo.weather.radar.RadarActivity;
import com.bralazo.weather.service.AlarmService;
import com.bralazo.weather.service.NotificationService;
import com.bralazo.weather.service.ServiceLockScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * The navigation drawer as MainActivity shows it: the menu icon, the items and the six switches,
 * each reached with a finger's tap.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerTest {
    /**
     * JUnit builds a fresh instance for each test, so this holds the zone in force before that
     * test ran.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private MainActivity main;
    private ShadowApplication app;

    @Before
    public void startHome() throws Exception {
        main = (MainActivity) StandIn.startHome();
        // The application shadow records started and stopped services, which the tests read one at
        // a time.
        app = shadowOf(main.getApplication());
        // What the start itself opened and started is not the drawer's.
        while (app.getNextStartedService() != null || app.getNextStoppedService() != null
                || shadowOf(main).getNextStartedActivityForResult() != null) ;
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void menuIconOpensAndClosesTheDrawer() {
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // Each tap toggles the drawer, and settling lets the slide finish before isDrawerOpen is
        // checked.
        tapMenuIcon();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        tapMenuIcon();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void itemsOpenTheirScreens() throws Exception {
        // The footer shows the app_version label, a space, and the package's versionName.
        String version = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
        assertEquals(main.getString(R.string.app_version) + " " + version,
                ((TextView) inDrawer(R.id.tv_version)).getText().toString());

        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        // Moving the pager away from page 1 shows that llHome moves it back, not that it was
        // already there.
        pager.setCurrentItem(2);
        tap(R.id.llHome);
        assertEquals(1, pager.getCurrentItem());

        IntentForResult radar = choose(R.id.llWeatherRadar);
        assertEquals(RadarActivity.class.getName(), radar.intent.getComponent().getClassName());
        // The radar screen receives the home coordinates as "lat,lng" and is started for a result
        // with request code 888.
        assertEquals(StandIn.HOME_LAT + "," + StandIn.HOME_LNG, radar.intent.getStringExtra("ADDRESS_ID"));
        assertEquals(888, radar.requestCode);

        assertEquals("market://details?id=com.limatepro.weather", choose(R.id.llRemoveAds).intent.getDataString());
        assertEquals("market://details?id=com.bralazo.weather", choose(R.id.llRate).intent.getDataString());
        assertTrue(choose(R.id.llMoreApp).intent.getDataString().startsWith("market://developer?id="));

        // A plain-text send handler in the Twitter package is registered, so the share item can
        // find it. The chooser then wraps a send intent aimed at that package, with the store link
        // in its text.
        ResolveInfo twitter = new ResolveInfo();
        twitter.activityInfo = new ActivityInfo();
        twitter.activityInfo.packageName = "com.twitter.android";
        twitter.activityInfo.name = "com.twitter.composer.ComposerActivity";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), twitter);
        Intent chooser = choose(R.id.llShare).intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.twitter.android", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.bralazo.weather"));

        IntentForResult places = choose(R.id.llLocation);
        assertEquals(MyLocationActivity.class.getName(), places.intent.getComponent().getClassName());
        assertEquals(0x6e, places.requestCode);
        // Opening the places screen also locks the drawer closed.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                ((DrawerLayout) main.findViewById(R.id.drawer_layout)).getDrawerLockMode(GravityCompat.START));
    }

    @Test
    public void unitSwitchesSaveTheirKeysAndRedrawTheHomePage() {
        View pager = main.findViewById(R.id.pager);
        // Before any switch the page shows "F" as a line of its own.
        assertTrue(StandIn.shownText(pager).contains("\nF\n"));
        tap(R.id.tgTemperature);
        tap(R.id.tgDistance);
        assertEquals("false", PreferenceHelper.getStringKey("KEY_TEMPERATURE", main));
        assertEquals("false", PreferenceHelper.getStringKey("KEY_DISTANCE", main));
        String shown = StandIn.shownText(pager);
        // With both keys saved as "false", the redrawn page shows "C" and "mi/h" and no "km/h".
        assertTrue(shown, shown.contains("\nC\n") && shown.contains("\nmi/h\n") && !shown.contains("\nkm/h\n"));

        // The AM/PM label belongs to the page on screen, and it is visible while the saved format
        // is 12-hour.
        View amPm = shownPage().findViewById(R.id.tv_type_time);
        assertEquals(View.VISIBLE, amPm.getVisibility());
        // The ongoing notification is switched on first, so the time-format switch has a
        // notification to repost. Its first post is consumed on the next line.
        tap(R.id.tg_notifi_ongoing);
        app.getNextStartedService(); // the ongoing notification's first post
        tap(R.id.tg_time_format_menu);
        assertEquals("false", PreferenceHelper.getStringKey("KEY_TIME_FORMAT", main));
        assertEquals(View.GONE, amPm.getVisibility());
        // The ongoing notification is posted anew with the new format.
        assertEquals(NotificationService.class.getName(), app.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void lockSwitchStartsAndStopsTheLockScreen() {
        // With overlays allowed, the lock switch starts the service without asking for permission.
        ShadowSettings.setCanDrawOverlays(true);
        tap(R.id.tg_lock_screen);
        assertTrue(PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", main));
        assertEquals(ServiceLockScreen.class.getName(), app.getNextStartedService().getComponent().getClassName());
        assertEquals(R.drawable.ic_lock_home, homeLockIcon());

        tap(R.id.tg_lock_screen);
        // Turning the lock off asks for confirmation, and only the positive answer stops the
        // service and swaps the icon.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", main));
        assertEquals(ServiceLockScreen.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        assertEquals(R.drawable.ic_unlock_home, homeLockIcon());
    }

    @Test
    public void lockSwitchAsksForTheOverlayPermissionAndKeepsTheLockWhenKept() {
        tap(R.id.tg_lock_screen);
        // Without overlay permission, the tap opens the overlay settings screen with request code
        // 1102, and nothing is saved or started.
        IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.intent.getAction());
        assertEquals(1102, ask.requestCode);
        assertFalse(PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", main));
        assertNull(app.getNextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        // The result is delivered once the permission is granted, and running the looper lets the
        // activity then save the key and start the service.
        shadowOf(main).receiveResult(ask.intent, MainActivity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", main));
        assertEquals(ServiceLockScreen.class.getName(), app.getNextStartedService().getComponent().getClassName());

        tap(R.id.tg_lock_screen);
        // The negative answer keeps the switch checked, the key true and the service running.
        AlertDialog asked = answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(toggle(R.id.tg_lock_screen).isChecked());
        assertTrue(PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", main));
        assertNull(app.getNextStoppedService());
        // Kept on, the switch asks again at the next tap.
        tap(R.id.tg_lock_screen);
        // A different dialog object proves a new confirmation was built.
        assertNotSame(asked, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void notificationSwitchesScheduleTheirAlarms() {
        // Switched on at 20:00, when all three hours have passed today: none rings at once.
        StandIn.clockAt(20, 0);
        // At 20:00 the three daily alarms are each scheduled for a future time, one per hour extra
        // of 6, 12 and 18, with a one-day interval.
        tap(R.id.tg_alarm);
        assertEquals("true", PreferenceHelper.getStringKey("KEY_NOTIFICATION", main));
        List<Integer> hours = new ArrayList<>();
        for (ScheduledAlarm alarm : alarmsFor(AlarmService.class)) {
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
            assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
            hours.add(shadowOf(alarm.operation).getSavedIntent().getIntExtra("HOUR_OF_DAY", -1));
        }
        assertEquals(List.of(6, 12, 18), hours);

        tap(R.id.tg_notifi_ongoing);
        assertTrue(PreferenceHelper.getBooleanSPR("KEY_NOTIFICATION_SECOND", main));
        // The ongoing switch adds one half-hourly alarm, bringing the total to four. Switching
        // both off below cancels every alarm.
        assertEquals(AlarmManager.INTERVAL_HALF_HOUR, alarmsFor(NotificationService.class).get(0).interval);
        assertEquals(4, alarms().size());

        tap(R.id.tg_alarm);
        tap(R.id.tg_notifi_ongoing);
        assertEquals("false", PreferenceHelper.getStringKey("KEY_NOTIFICATION", main));
        assertFalse(PreferenceHelper.getBooleanSPR("KEY_NOTIFICATION_SECOND", main));
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void notificationSwitchesOnlyHintWhileTheSystemBlocksNotifications() {
        AppOpsManager appOps = (AppOpsManager) main.getSystemService(Context.APP_OPS_SERVICE);
        // Setting the post_notification app-op to ignored makes the system refuse notifications.
        shadowOf(appOps).setMode("android:post_notification", main.getApplicationInfo().uid, main.getPackageName(), AppOpsManager.MODE_IGNORED);
        tap(R.id.tg_alarm);
        tap(R.id.tg_notifi_ongoing);
        // Each of the two taps only shows the enable hint, and neither key is saved nor any alarm
        // set.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(main.getString(R.string.txt_enable_notification), ShadowToast.getTextOfLatestToast());
        assertTrue(alarms().isEmpty());
        assertFalse(PreferenceHelper.getBooleanSPR("KEY_NOTIFICATION_SECOND", main));
        assertFalse(Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_NOTIFICATION", main)));

        // Saved on, the switch shows it from the start, so no further hint comes.
        PreferenceHelper.saveStringSPR("KEY_NOTIFICATION", "true", main);
        // After relaunching with the key saved on, the switch starts checked, and the toast count
        // stays at two.
        main = (MainActivity) StandIn.launch(new Intent(main, MainActivity.class));
        assertTrue(toggle(R.id.tg_alarm).isChecked());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void switchesKeepTheirSavedStateWhenTheScreenIsUnlocked() {
        ShadowSettings.setCanDrawOverlays(true);
        tap(R.id.tg_lock_screen);
        tap(R.id.tg_alarm);
        tap(R.id.tg_notifi_ongoing);
        // After the unlock broadcast and a looper run, all three switches and the four alarms
        // remain, and no service is stopped.
        main.sendBroadcast(new Intent("com.bralazo.weather.unlock"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(toggle(R.id.tg_lock_screen).isChecked());
        assertTrue(toggle(R.id.tg_alarm).isChecked());
        assertTrue(toggle(R.id.tg_notifi_ongoing).isChecked());
        assertEquals(4, alarms().size());
        assertNull(app.getNextStoppedService());
    }

    private void tapMenuIcon() {
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        // Every ImageButton child of the toolbar is tapped, which here is the navigation icon,
        // then the drawer is settled.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                tap(toolbar.getChildAt(i));
            }
        }
        settle();
    }

    /**
     * Opens the drawer from the menu icon when it is closed, taps the view there, and lets the
     * screen settle.
     */
    private void tap(int id) {
        if (!((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START)) {
            tapMenuIcon();
        }
        tap(inDrawer(id));
        settle();
    }

    /**
     * Taps the drawer's item and gives back what it started.
     */
    private IntentForResult choose(int id) {
        tap(id);
        // Returns null when the tap started nothing for a result.
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /**
     * A finger's tap: down and up on the view, then the click they post.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Both events hit the point (1, 1) in the view's own coordinates, with the up event 50 ms
        // after the down. Idling the looper runs the click they post.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper for a second, drawing the screen at each frame as the system does, so
     * that the drawer's slide goes on.
     */
    private void settle() {
        View screen = main.getWindow().getDecorView();
        // The bitmap matches the decor view's size. Sixty frames of 16 ms cover about 960 ms.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(canvas);
        }
    }

    private AlertDialog answerDialog(int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The chosen button of the latest dialog is clicked, and the looper is run so its
        // handler's effects land. The dialog is returned so a later dialog can be compared with
        // it.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * The drawer's view of that id (activity_home has an llLocation of its own).
     */
    private View inDrawer(int id) {
        // The search is scoped to the drawer, because a bare findViewById could return the home
        // layout's own llLocation.
        return main.findViewById(R.id.navigation_drawer).findViewById(id);
    }

    private ToggleButton toggle(int id) {
        return (ToggleButton) inDrawer(id);
    }

    private int homeLockIcon() {
        // Returns the resource id the lock icon's drawable was created from.
        return shadowOf(((ImageView) main.findViewById(R.id.iv_lock_home)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The home page the pager shows.
     */
    private View shownPage() {
        ViewGroup pager = (ViewGroup) main.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The child whose left edge equals the pager's scroll offset is the page on screen. If
            // none lines up, null is returned.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    private List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    private List<ScheduledAlarm> alarmsFor(Class<?> service) {
        List<ScheduledAlarm> found = new ArrayList<>();
        for (ScheduledAlarm alarm : alarms()) {
            // Alarms are matched on the component class of the intent saved in each PendingIntent.
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(service.getName())) {
                found.add(alarm);
            }
        }
        return found;
    }
}
