/*
 * Drives the navigation drawer. It inflates the drawer layout and wires the row clicks to screen
 * selection, the radar or store links. It sets the settings switches (units, time format, lock
 * screen, daily and ongoing notifications) either from individual preference keys or from a stored
 * Settings object. The drawer layout, view and toggle are static; setUp assigns them, and
 * closeDrawer, selectPosition and onOptionsItemSelected use them. The toggles,
 * ignoreNextLockChange and the alarm helpers are package-private so that other classes in this
 * package can reach them. A receiver for the unlock action is registered in onCreate and removed
 * in onDestroy.
 */
package com.bralazo.weather.fragments;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.bralazo.weather.MainActivity;
import com.bralazo.weather.R;
import com.bralazo.weather.activities.SettingActivity;
import com.bralazo.weather.database.PreferenceHelper;
import com.bralazo.weather.models.Settings;
import com.bralazo.weather.service.AlarmService;
import com.bralazo.weather.service.NotificationService;
import com.bralazo.weather.service.ServiceLockScreen;
import com.bralazo.weather.common.AppOpsChecker;
import com.bralazo.weather.common.PermissionHelper;
import com.bralazo.weather.common.StoreIntents;
import com.bralazo.weather.weather.LockStateListener;
import com.bralazo.weather.widgets.WidgetProvider;

import java.util.Calendar;

public class NavigationDrawerFragment extends BaseFragment implements
        View.OnClickListener, LockStateListener {

    /**
     * Static, so every instance shares the one layout set by the latest setUp call; it stays null
     * until then.
     */
    public static DrawerLayout drawerLayout;

    static ActionBarDrawerToggle drawerToggle;

    public static View drawerView;


    private OnIndexSelectedListener callbacks;
    /**
     * Defaults to 1, the home row, and is restored from the saved state in onCreate after a
     * recreation.
     */
    private int selectedPosition = 1;
    /**
     * Whether the user has already learned the drawer, read from shared preferences.
     */
    boolean learned;
    private View rootView;
    private ToggleButton temperatureToggle;
    private ToggleButton distanceToggle;
    private ToggleButton timeFormatToggle;
    ToggleButton lockScreenToggle;

    ToggleButton alarmToggle;

    ToggleButton ongoingToggle;

    AppOpsChecker notificationChecker;
    private String locationName;
    boolean ignoreNextLockChange = false;
    /**
     * Created together with the field, so it exists before onCreate registers it for the unlock
     * action.
     */
    private BroadcastReceiver unlockReceiver = new DrawerSettingsReceiver(this);

    com.bralazo.weather.weather.LockStateListener listener;

    /**
     * Cast from getActivity in onCreate. onCreateView uses it to register this fragment for
     * lock-state changes, and onDestroy uses it to unregister the receiver, so onCreate must run
     * before both.
     */
    private MainActivity hostActivity;
    public void setListener(com.bralazo.weather.weather.LockStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-read on each resume so the switches follow changes made while the fragment was
        // paused. KEY_NOTIFICATION is stored as text, and a missing key gives "fail", which parses
        // to false.
        boolean res = Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_NOTIFICATION", getActivity()));
        alarmToggle.setChecked(res);



        // KEY_NOTIFICATION_SECOND and KEY_LOCK_SCREEN are read with getBooleanSPR, which looks in
        // a preferences file named after the key itself and defaults to false.
        boolean res2 = PreferenceHelper.getBooleanSPR("KEY_NOTIFICATION_SECOND", getActivity());
        ongoingToggle.setChecked(res2);

        boolean res3 = PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", getActivity());
        // Set only when the switch changes, so its listener skips just that change.
        ignoreNextLockChange = res3 != lockScreenToggle.isChecked();
        // Example: if the stored value is true and the switch shows false, the flag becomes true
        // and setChecked fires one change, which is skipped. If both agree, setChecked fires no
        // change and the flag stays false.
        lockScreenToggle.setChecked(res3);


    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built from getContext, which returns the static BaseActivity instance, before the views
        // exist; setupViews queries it.
        notificationChecker = new AppOpsChecker(getContext());
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        learned = sp.getBoolean("navigation_drawer_learned", false);
        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
        }

        hostActivity = (MainActivity) getActivity();

        // Registered on the host activity, so onDestroy must unregister through the same
        // hostActivity reference.
        hostActivity.registerReceiver(unlockReceiver, new IntentFilter("com.bralazo.weather.unlock"));
        setHasOptionsMenu(true);

    }


    @Override
    public void onDestroy() {

        hostActivity.unregisterReceiver(unlockReceiver);

        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the key that onCreate reads back after a recreation.
        outState.putInt("selected_navigation_drawer_position", selectedPosition);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        setHasOptionsMenu(true);
        // setupViews needs rootView assigned first, because every view lookup goes through it.
        setupViews();
        hostActivity.setLockStateListener(this);
        return rootView;
    }

    public void setupViews() {

        TextView tvVersion = (TextView) rootView.findViewById(R.id.tv_version);
        // Any exception is swallowed, so a failing package lookup leaves the version label as laid
        // out instead of crashing.
        try {
            PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            tvVersion.setText(getResources().getString(R.string.app_version) + " " + pInfo.versionName);
        } catch (Exception ignore) {
        }

        LinearLayout llNavigation = (LinearLayout) rootView.findViewById(R.id.llNavigation);
        LinearLayout llHome = (LinearLayout) rootView.findViewById(R.id.llHome);
        LinearLayout llShare = (LinearLayout) rootView.findViewById(R.id.llShare);
        LinearLayout llRate = (LinearLayout) rootView.findViewById(R.id.llRate);
        LinearLayout llMoreApp = (LinearLayout) rootView.findViewById(R.id.llMoreApp);
        LinearLayout llLocationNavi = (LinearLayout) rootView.findViewById(R.id.llLocation);
        LinearLayout llRemoveAds = (LinearLayout) rootView.findViewById(R.id.llRemoveAds);
        LinearLayout llOpenRadar = (LinearLayout) rootView.findViewById(R.id.llWeatherRadar);

        temperatureToggle = (ToggleButton) rootView.findViewById(R.id.tgTemperature);
        distanceToggle = (ToggleButton) rootView.findViewById(R.id.tgDistance);
        timeFormatToggle = (ToggleButton) rootView.findViewById(R.id.tg_time_format_menu);
        lockScreenToggle = (ToggleButton) rootView.findViewById(R.id.tg_lock_screen);
        alarmToggle = (ToggleButton) rootView.findViewById(R.id.tg_alarm);
        ongoingToggle =  (ToggleButton)  rootView.findViewById(R.id.tg_notifi_ongoing);

        llLocationNavi.setOnClickListener(this);
        llNavigation.setOnClickListener(this);
        llHome.setOnClickListener(this);
        llShare.setOnClickListener(this);
        llRate.setOnClickListener(this);
        llMoreApp.setOnClickListener(this);
        llRemoveAds.setOnClickListener(this);
        llOpenRadar.setOnClickListener(this);

        // getObjectSPR reads JSON text under KEY_SETTINGS. With no stored value, Gson parses the
        // empty string to null, and malformed JSON is caught and also yields null, so both cases
        // fall through to a default Settings.
        Settings settings = (Settings) PreferenceHelper.getObjectSPR("KEY_SETTINGS", new NavigationSettingsTypeToken(this).getType(), getContext());

        if(settings == null) {

            settings = new Settings();

        }

        // KEY_REMEMBER selects where the switch states come from: the individual preference keys
        // when it is "true", otherwise the Settings object. A missing key reads as "fail" and so
        // counts as false.
        boolean userRememberMySettings = Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_REMEMBER", getActivity()));

         // Notification access decides whether the daily switch is clickable and gives the ongoing
         // switch a first value; both branches below overwrite that value.
         if(notificationChecker.areNotificationsEnabled()){
            alarmToggle.setClickable(true);
            ongoingToggle.setChecked(true);
        } else{
             alarmToggle.setClickable(false);
             ongoingToggle.setChecked(false);
         }

        if (userRememberMySettings) {

            boolean res = Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_TIME_FORMAT", getActivity()));
            timeFormatToggle.setChecked(res);

            res = Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_TEMPERATURE", getActivity()));
            temperatureToggle.setChecked(res);

            res = Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_DISTANCE", getActivity()));
            distanceToggle.setChecked(res);

            // Each key is read the way its listener saves it: KEY_NOTIFICATION as a string,
            // KEY_NOTIFICATION_SECOND as a boolean.
            res = Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_NOTIFICATION", getActivity()));
            alarmToggle.setChecked(res);



            res = PreferenceHelper.getBooleanSPR("KEY_NOTIFICATION_SECOND", getActivity());
            ongoingToggle.setChecked(res);



            // Read from the boolean store, the same way LockScreenCheckListener saves it when the
            // switch is turned on.
            res = PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", getActivity());
            lockScreenToggle.setChecked(res);

        } else {

            timeFormatToggle.setChecked(settings.isTimeFormat);
            temperatureToggle.setChecked(settings.isTemperature);
            distanceToggle.setChecked(settings.isDistance);
            alarmToggle.setChecked(settings.isDailyNotification);
            ongoingToggle.setChecked(settings.isOngoingNotification);
            lockScreenToggle.setChecked(settings.isLockScreen);
        }

        // The listeners are attached only after every switch has its starting state, so the
        // setChecked calls above reach none of them. Each listener keeps the remember flag as it
        // is at this point.
        temperatureToggle.setOnCheckedChangeListener(new TemperatureSwitchListener(this, userRememberMySettings));
        distanceToggle.setOnCheckedChangeListener(new DistanceSwitchListener(this, userRememberMySettings));
        timeFormatToggle.setOnCheckedChangeListener(new TimeFormatSwitchListener(this, userRememberMySettings));

        lockScreenToggle.setOnTouchListener(new LockScreenTouchListener(this));

        lockScreenToggle.setOnCheckedChangeListener(new LockScreenToggleListener(this));

        alarmToggle.setOnCheckedChangeListener(new DailyAlarmSwitchListener(this));
        ongoingToggle.setOnCheckedChangeListener(new OngoingNotificationSwitchListener(this));
    }



    /**
     * Shows a toast, starts the lock-screen service, and then asks for phone-state permission only
     * if it is not yet held. The service starts whether or not that permission is granted.
     */
    final void startLockScreen() {

        Toast.makeText(getContext(), R.string.msg_lock_screen_on, Toast.LENGTH_LONG).show();
        Intent svc = new Intent(getActivity(), ServiceLockScreen.class);
        getActivity().startService(svc);

        if (!PermissionHelper.getInstance().hasPhoneStatePermission(getContext())) {
            PermissionHelper.getInstance().requestPhoneStatePermission(getContext());
        }
    }



    /**
     * The dialog cannot be cancelled, so it closes only through Turn off or Keep, and each button
     * has its own click listener.
     */
    final void showLockScreenDialog() {
        final AlertDialog.Builder builder =
                new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.txt_off_lock_screen);


        builder.setPositiveButton(getString(R.string.txt_turn_off),
                new StopLockScreenClickListener(this));


        builder.setNegativeButton(getString(R.string.txt_keep), new RevertLockScreenClickListener(this));
        builder.setCancelable(false);
        builder.show();
    }

    private void closeDrawer() {
        // Does nothing before setUp has stored a layout.
        if (drawerLayout != null)
            drawerLayout.closeDrawer(drawerView);
    }

    final void updateWidget() {
        Context context = getContext();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Tells every WidgetProvider instance that the data behind its flipper collection changed,
        // so the widgets reload their items.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetProvider.class)), R.id.adapter_view_flipper);
    }

    @Override
    public void onClick(final View v) {

        switch (v.getId()) {
            case R.id.llLocation:
                closeDrawer();
                // Locks the drawer closed while the location screen, index 0, is shown.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                selectPosition(0, true);
                break;
            // Index 1 is the home screen, the same as the default selectedPosition.
            case R.id.llHome:
                selectPosition(1, true);
                closeDrawer();
                break;
            case R.id.llWeatherRadar:
                closeDrawer();
                // Only a MainActivity context can open the radar. getContext returns the
                // BaseActivity instance, so its actual type is checked here.
                if (getContext() instanceof MainActivity) {
                    ((MainActivity) getContext()).openRadar();
                }
                break;
            case R.id.llRemoveAds:
                closeDrawer();
                StoreIntents.openOtherAppPage(getContext());
                break;
            case R.id.llRate:
                closeDrawer();
                StoreIntents.openAppPage(getContext());
                break;
            case R.id.llMoreApp:
                closeDrawer();
                StoreIntents.openDeveloperPage(getContext());
                break;
            case R.id.llShare:
                closeDrawer();
                StoreIntents.shareApp(getActivity());

                break;
        }
    }

    public void setUp(final int fragmentId, final DrawerLayout drawerLayout, final Toolbar toolbar) {
        // Looks up the drawer view in the activity by fragmentId, so the fragment must already be
        // attached.
        drawerView = getActivity().findViewById(fragmentId);
        NavigationDrawerFragment.drawerLayout = drawerLayout;

        // Replaces the shared static toggle that onOptionsItemSelected consults.
        drawerToggle = new DrawerToggle(this, getActivity(), drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        // Posted to the layout's message queue, so the runnable runs on the UI thread after setUp
        // returns.
        NavigationDrawerFragment.drawerLayout.post(new SyncDrawerIndicatorRunnable(this));
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement OnIndexSelectedListener. A failed cast stops at attach time
            // with a clearer message instead of failing later in selectPosition.
            callbacks = (OnIndexSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; selectPosition checks for null before calling the host.
        callbacks = null;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The drawer toggle gets the first chance at the item, which needs setUp to have set
        // drawerToggle.
        if (drawerToggle.onOptionsItemSelected(item))
            return true;

        return super.onOptionsItemSelected(item);
    }

    /**
     * Records the index first, so onSaveInstanceState stores it even when no host callback is set.
     * Then it closes the drawer on request and forwards the index to the host.
     */
    public void selectPosition(final int position, final boolean closeDrawer) {
        selectedPosition = position;

        if (drawerLayout != null && closeDrawer)
            drawerLayout.closeDrawer(drawerView);

        if (callbacks != null)
            callbacks.onIndexSelected(position);
    }

    @Override
    public void onLockStateChanged(boolean isLockScreenState, String locationValue) {
        // If the value differs, setChecked notifies the switch's checked-change listener just as a
        // tap would.
        lockScreenToggle.setChecked(isLockScreenState);
        this.locationName = locationValue;
    }

    @Override
    public void refreshDistance() {
        super.refreshDistance();
        // Re-reads the stored text, so the switch follows a value saved elsewhere; a missing key
        // parses to false.
        boolean res = Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_DISTANCE", getActivity()));
        distanceToggle.setChecked(res);
    }

    @Override
    public void refreshTemperature() {
        super.refreshTemperature();
        boolean res = Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_TEMPERATURE", getActivity()));
        temperatureToggle.setChecked(res);
    }

    @Override
    public void refreshTimeFormat() {
        super.refreshTimeFormat();
        boolean res = Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_TIME_FORMAT", getActivity()));
        timeFormatToggle.setChecked(res);
    }

    final void scheduleNotification() {

        Intent intent = new Intent(getActivity(), NotificationService.class);

        AlarmManager manager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);

        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent for this
        // service, so repeated calls keep a single repeating alarm.
        PendingIntent pendingIntent = PendingIntent.getService(getActivity(), 0,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);

        Calendar calendar = Calendar.getInstance();
        // Starts now and repeats every half hour with RTC_WAKEUP, so it can wake the device. The
        // service is also started directly, so the first run does not wait for the alarm.
        manager.setRepeating(AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_HALF_HOUR,
                pendingIntent);
        getActivity().startService(new Intent(getActivity(), NotificationService.class));
    }

    final void cancelNotification() {
        Intent intent = new Intent(getActivity(), NotificationService.class);
        AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        // Built with the same intent and request code 0 as scheduleNotification, so the alarm
        // manager matches it to that alarm and cancel removes it.
        PendingIntent pendingIntent = PendingIntent.getService(getActivity(), 0,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(pendingIntent);
        int mNotificationId = NotificationService.NOTIFICATION_ID;
        NotificationManagerCompat mNotifyMgr =
                NotificationManagerCompat.from(getContext());
        // Also removes any notification already shown under NotificationService.NOTIFICATION_ID.
        mNotifyMgr.cancel(mNotificationId);
    }

    final void scheduleAlarms() {
        // Cancelling first clears all three request codes before they are set again.
        cancelAlarms();
        // Alarms go off at 6:00, 12:00 and 18:00. Each has its own request code, so the three
        // pending intents do not replace one another.
        scheduleAlarmAt(SettingActivity.MORNING_NOTIFICATION_ID, 6, 0, 0);
        scheduleAlarmAt(SettingActivity.AFTERNOON_NOTIFICATION_ID, 12, 0, 0);
        scheduleAlarmAt(SettingActivity.NIGHT_NOTIFICATION_ID, 18, 0, 0);
    }

    private void scheduleAlarmAt(int requestCode, int hour, int minute, int sec) {
        Intent intent = new Intent(getActivity(), AlarmService.class);
        intent.putExtra("HOUR_OF_DAY", hour);
        AlarmManager dailyNotification = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);

        PendingIntent pendingIntent = PendingIntent.getService(getActivity(), requestCode,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);

        Calendar calendar = Calendar.getInstance();
        // If the hour has already passed today the start moves to tomorrow, so the first alarm
        // does not fire at once.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, sec);
        // Example: at 13:30 the 12:00 alarm has already passed, so its first run is tomorrow at
        // 12:00, while the 18:00 alarm still runs today.
        if (calendar.before(Calendar.getInstance())) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        dailyNotification.setRepeating(AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY,
                pendingIntent);
    }

    final void cancelAlarms() {
        Intent dailyNotify = new Intent(getActivity(), AlarmService.class);
        AlarmManager dailyNotification = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        // Uses the same codes as scheduleAlarms. A pending intent must match by request code and
        // intent for cancel to remove its alarm.
        int[] requests = {SettingActivity.MORNING_NOTIFICATION_ID, SettingActivity.AFTERNOON_NOTIFICATION_ID, SettingActivity.NIGHT_NOTIFICATION_ID};
        for (int request : requests) {
            PendingIntent pendingIntent = PendingIntent.getService(getActivity(), request,
                    dailyNotify, PendingIntent.FLAG_CANCEL_CURRENT);
            dailyNotification.cancel(pendingIntent);
        }
    }
}
