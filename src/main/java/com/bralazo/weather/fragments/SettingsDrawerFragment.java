/*
 * Builds the settings drawer: navigation rows, format toggles, and switches for the daily alarms,
 * the ongoing notification and the lock screen. Toggle states are restored when the view is built
 * and again on each resume. Listener objects receive this fragment and call back into its
 * package-visible scheduling and lock-screen methods. Alarms go through AlarmManager with
 * PendingIntents whose component and request codes must match between scheduling and cancelling. A
 * broadcast receiver is registered when the view is created and unregistered on destroy, and
 * navigation clicks reach an optional OnScreenSelectedListener.
 */
package com.bralazo.weather.fragments;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.bralazo.weather.R;
import com.bralazo.weather.activities.SettingActivity;
import com.bralazo.weather.common.AppOpsChecker;
import com.bralazo.weather.common.PermissionHelper;
import com.bralazo.weather.common.Screen;
import com.bralazo.weather.common.StoreIntents;
import com.bralazo.weather.common.WeatherUtils;
import com.bralazo.weather.database.PreferenceHelper;
import com.bralazo.weather.models.Settings;
import com.bralazo.weather.service.AlarmService;
import com.bralazo.weather.service.NotificationService;
import com.bralazo.weather.service.ServiceLockScreen;
import com.bralazo.weather.widgets.WidgetProvider;
import com.utility.UtilsLib;

import java.util.Calendar;

public class SettingsDrawerFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Inflated layout root; initViews finds every view through it, so it must be set before
     * initViews runs.
     */
    private View rootView;
    /**
     * Package-visible so the toggle listeners in this package can reach them; they are assigned in
     * initViews and stay null until onCreateView has run.
     */
    ToggleButton alarmToggle, ongoingNotificationToggle, lockScreenToggle;
    /**
     * Created in onCreate, which runs before onCreateView, so initViews can query it.
     */
    AppOpsChecker notificationChecker;
    /**
     * Set to true in onActivityResult just before the lock toggle is unchecked by code, which
     * marks that next change as not coming from the user; the lock listener in this package can
     * read and reset it.
     */
    boolean ignoreNextLockChange = false;
    /**
     * May stay null; dispatchNavigation then drops navigation events.
     */
    private OnScreenSelectedListener navigationListener;
    /**
     * Built once in the constructor, so the same receiver object is registered in onCreateView and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver unlockReceiver;

    public static SettingsDrawerFragment newInstance() {
        // The arguments bundle is empty; no values are passed to the new fragment.
        Bundle args = new Bundle();
        SettingsDrawerFragment fragment = new SettingsDrawerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setNavigationListener(OnScreenSelectedListener listener) {
        this.navigationListener = listener;
    }

    public SettingsDrawerFragment() {
        // Because the receiver is created in the constructor, the field is already set before any
        // lifecycle callback runs.
        unlockReceiver = new StateReceiver(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is attached by onCreate; the checker built here is used by initViews and,
        // through the package-visible field, by the notification listeners.
        notificationChecker = new AppOpsChecker(getActivity());
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        initViews();
        try {
            // The receiver listens for the "com.bralazo.weather.unlock" action; a failure to
            // register is swallowed and the view is still returned.
            getActivity().registerReceiver(unlockReceiver, new IntentFilter("com.bralazo.weather.unlock"));
        } catch (Exception ignored) {
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listeners are attached by now, so each setChecked that changes a toggle's state
        // fires its listener. Boolean.parseBoolean gives true only for "true" in any case; null or
        // any other text gives false.
        alarmToggle.setChecked(Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_NOTIFICATION",
                getActivity())));
        ongoingNotificationToggle.setChecked(PreferenceHelper.getBooleanSPR("KEY_NOTIFICATION_SECOND",
                getActivity()));
        // KEY_LOCK_SCREEN and KEY_NOTIFICATION_SECOND are read as booleans, while KEY_NOTIFICATION
        // above is stored as text.
        lockScreenToggle.setChecked(PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", getActivity()));
    }

    public void initViews() {
        TextView tvVersion = (TextView) rootView.findViewById(R.id.tv_version);
        // If the package info lookup fails, the version label keeps its layout text.
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            tvVersion.setText(getResources().getString(R.string.app_version) + " " + pInfo.versionName);
        } catch (Exception ignored) {
        }
        LinearLayout llNavigation = (LinearLayout) rootView.findViewById(R.id.llNavigation);
        LinearLayout llHome = (LinearLayout) rootView.findViewById(R.id.llHome);
        LinearLayout llShare = (LinearLayout) rootView.findViewById(R.id.llShare);
        LinearLayout llRate = (LinearLayout) rootView.findViewById(R.id.llRate);
        LinearLayout llMoreApp = (LinearLayout) rootView.findViewById(R.id.llMoreApp);
        LinearLayout llLocation = (LinearLayout) rootView.findViewById(R.id.llLocation);
        LinearLayout llRemoveAd = (LinearLayout) rootView.findViewById(R.id.llRemoveAds);
        LinearLayout llWeatherRadar = (LinearLayout) rootView.findViewById(R.id.llWeatherRadar);

        ToggleButton togTemperature = (ToggleButton) rootView.findViewById(R.id.tgTemperature);
        ToggleButton togDistance = (ToggleButton) rootView.findViewById(R.id.tgDistance);
        ToggleButton togTimeFormat = (ToggleButton) rootView.findViewById(R.id.tg_time_format_menu);
        lockScreenToggle = (ToggleButton) rootView.findViewById(R.id.tg_lock_screen);
        alarmToggle = (ToggleButton) rootView.findViewById(R.id.tg_alarm);
        ongoingNotificationToggle = (ToggleButton) rootView.findViewById(R.id.tg_notifi_ongoing);

        llLocation.setOnClickListener(this);
        llNavigation.setOnClickListener(this);
        llHome.setOnClickListener(this);
        llShare.setOnClickListener(this);
        llRate.setOnClickListener(this);
        llMoreApp.setOnClickListener(this);
        llRemoveAd.setOnClickListener(this);
        llWeatherRadar.setOnClickListener(this);
        // The radar row gets a click listener but is hidden, so the WEATHER_FORECAST case in
        // onClick is reached only if the row is shown again.
        llWeatherRadar.setVisibility(View.GONE);

        Settings setting = (Settings) PreferenceHelper.getObjectSPR("KEY_SETTINGS",
                new SettingsTypeToken(this).getType(), getActivity());
        boolean rememberSettings;
        // A missing stored object falls back to a default Settings, so the else branch below
        // always has fields to read.
        if (setting == null) {
            setting = new Settings();
        }

        // Only "true" in any case selects the per-key preferences; anything else, including a
        // missing value, selects the Settings object.
        rememberSettings = Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_REMEMBER",
                getActivity()));

        // With system notifications off, the alarm toggle no longer reacts to taps; the ongoing
        // toggle's state set here is replaced in both branches below.
        if (notificationChecker.areNotificationsEnabled()) {
            alarmToggle.setClickable(true);
            ongoingNotificationToggle.setChecked(true);
        } else {
            alarmToggle.setClickable(false);
            ongoingNotificationToggle.setChecked(false);
        }

        // Every toggle is set here, before any listener is attached further down, so none of these
        // restorations triggers a listener.
        if (rememberSettings) {
            String isTimeFormat = PreferenceHelper.getStringKey("KEY_TIME_FORMAT", getActivity());
            boolean isSwitchTimeFormat = Boolean.parseBoolean(isTimeFormat);
            togTimeFormat.setChecked(isSwitchTimeFormat);

            String isTemperatureState = PreferenceHelper.getStringKey("KEY_TEMPERATURE", getActivity());
            boolean isSwitchTemperature = Boolean.parseBoolean(isTemperatureState);
            togTemperature.setChecked(isSwitchTemperature);


            String isDistanceState = PreferenceHelper.getStringKey("KEY_DISTANCE", getActivity());
            boolean isSwitchDistance = Boolean.parseBoolean(isDistanceState);
            togDistance.setChecked(isSwitchDistance);

            // Each key is read the way its listener saves it, as onResume does later.
            alarmToggle.setChecked(Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_NOTIFICATION", getActivity())));
            ongoingNotificationToggle.setChecked(PreferenceHelper.getBooleanSPR("KEY_NOTIFICATION_SECOND", getActivity()));
            lockScreenToggle.setChecked(PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", getActivity()));
        } else {
            // Time format
            boolean isTimeFormat = setting.isTimeFormat;
            togTimeFormat.setChecked(isTimeFormat);

            // Temperature format
            boolean isTemperatureFormat = setting.isTemperature;
            togTemperature.setChecked(isTemperatureFormat);

            // Distance format
            boolean isDistanceFormat = setting.isDistance;
            togDistance.setChecked(isDistanceFormat);

            // Without remembered settings, the three switches also come from the Settings object,
            // or from its defaults when none was stored.
            alarmToggle.setChecked(setting.isDailyNotification);
            ongoingNotificationToggle.setChecked(setting.isOngoingNotification);
            lockScreenToggle.setChecked(setting.isLockScreen);
        }

        // Temperature format
        togTemperature.setOnCheckedChangeListener(new TemperatureCheckListener(this, rememberSettings));

        // Distance format
        togDistance.setOnCheckedChangeListener(new DistanceCheckListener(this, rememberSettings));

        // Time format
        togTimeFormat.setOnCheckedChangeListener(new TimeFormatCheckListener(this, rememberSettings));

        // Lock Screen
        lockScreenToggle.setOnCheckedChangeListener(new LockScreenCheckListener(this));

        // The temperature, distance and time listeners above also receive rememberSettings, while
        // the alarm, ongoing and lock listeners get only this fragment.
        alarmToggle.setOnCheckedChangeListener(new NotificationCheckListener(this));

        ongoingNotificationToggle.setOnCheckedChangeListener(new NotificationToggleListener(this));
    }

    /**
     * Asks every placed widget of WidgetProvider to reload the collection bound to
     * adapter_view_flipper; with no widgets placed, the id array is empty.
     */
    final void updateWidgets() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getActivity());
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(getActivity(), WidgetProvider.class));
        appWidgetManager.notifyAppWidgetViewDataChanged(ids, R.id.adapter_view_flipper);
    }

    final void enableLockScreen() {
        // Shows the message and starts the lock-screen service, then asks for phone-state
        // permission only if it is not granted; the service starts whether or not that permission
        // is given.
        Toast.makeText(getActivity(), R.string.msg_lock_screen_on, Toast.LENGTH_LONG).show();
        Intent intent = new Intent(getActivity(), ServiceLockScreen.class);
        getActivity().startService(intent);
        if (!PermissionHelper.getInstance().hasPhoneStatePermission(getActivity())) {
            PermissionHelper.getInstance().requestPhoneStatePermission(getActivity());
        }
    }

    final void showTurnOffLockScreenDialog() {
        // Not cancelable, so the dialog closes only through one of its two buttons, each handled
        // by a callback holding this fragment.
        new com.afollestad.materialdialogs.MaterialDialog.Builder(getActivity()).cancelable(false)
                .content(R.string.txt_off_lock_screen)
                .positiveText(R.string.txt_turn_off)
                .onPositive(new StopLockScreenDialogCallback(this))
                .negativeText(R.string.txt_keep)
                .onNegative(new KeepLockScreenDialogCallback(this))
                .build().show();
    }

    final void scheduleNotifications() {
        Intent intent = new Intent(getActivity(), NotificationService.class);
        AlarmManager manager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        // Request code 0 and the same service intent are rebuilt in exactly the same way in
        // cancelNotifications.
        PendingIntent pendingIntent = PendingIntent.getService(getActivity(), 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        // Fires right away and then every half hour.
        manager.setRepeating(AlarmManager.RTC_WAKEUP,
                Calendar.getInstance().getTimeInMillis(), AlarmManager.INTERVAL_HALF_HOUR,
                pendingIntent);
        // The service is also started directly, in addition to the alarm's first firing at the
        // current time.
        getActivity().startService(new Intent(getActivity(), NotificationService.class));
    }

    final void cancelNotifications() {
        Intent intent = new Intent(getActivity(), NotificationService.class);
        AlarmManager manager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getService(getActivity(), 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        // Stopping the alarm does not remove a notification already shown, so the notification
        // with NOTIFICATION_ID is cancelled as well.
        manager.cancel(pendingIntent);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getActivity());
        notificationManager.cancel(NotificationService.NOTIFICATION_ID);
    }

    final void scheduleDailyAlarms() {
        // Each slot has its own request code, so the three PendingIntents stay separate and all
        // three alarms coexist; the hours use the 24-hour clock, giving 06:00, 12:00 and 18:00.
        scheduleAlarm(SettingActivity.MORNING_NOTIFICATION_ID, 6, 0, 0);
        scheduleAlarm(SettingActivity.AFTERNOON_NOTIFICATION_ID, 12, 0, 0);
        scheduleAlarm(SettingActivity.NIGHT_NOTIFICATION_ID, 18, 0, 0);
    }

    private void scheduleAlarm(int id, int hours, int minutes, int seconds) {
        Intent intent1 = new Intent(getActivity(), AlarmService.class);
        // The hour reaches AlarmService as the HOUR_OF_DAY extra; the request code, not this
        // extra, keeps the three PendingIntents distinct.
        intent1.putExtra("HOUR_OF_DAY", hours);
        AlarmManager alarmManager1 = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getService(getActivity(), id, intent1,
                PendingIntent.FLAG_CANCEL_CURRENT);
        // Sets today's date at the given hour, or tomorrow's if that time has passed, so the first
        // alarm is not at once; it then repeats daily.
        Calendar totalCalendar = Calendar.getInstance();
        totalCalendar.set(Calendar.HOUR_OF_DAY, hours);
        totalCalendar.set(Calendar.MINUTE, minutes);
        totalCalendar.set(Calendar.SECOND, seconds);
        // For example, if this is called at 14:30, the 06:00 and 12:00 alarms first fire at those
        // times tomorrow, while the 18:00 alarm fires today.
        if (totalCalendar.before(Calendar.getInstance())) {
            totalCalendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Milliseconds are left at the current time's value, so the first trigger can fall up to a
        // second after the exact hour.
        alarmManager1.setRepeating(AlarmManager.RTC_WAKEUP, totalCalendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    final void cancelDailyAlarms() {
        // This intent has no HOUR_OF_DAY extra, but extras are not part of PendingIntent matching;
        // the component and the three request codes must match those used in scheduleAlarm.
        Intent intent1 = new Intent(getActivity(), AlarmService.class);
        AlarmManager alarmManager1 = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        alarmManager1.cancel(PendingIntent.getService(getActivity(), SettingActivity.MORNING_NOTIFICATION_ID, intent1, PendingIntent.FLAG_CANCEL_CURRENT));
        alarmManager1.cancel(PendingIntent.getService(getActivity(), SettingActivity.AFTERNOON_NOTIFICATION_ID, intent1, PendingIntent.FLAG_CANCEL_CURRENT));
        alarmManager1.cancel(PendingIntent.getService(getActivity(), SettingActivity.NIGHT_NOTIFICATION_ID, intent1, PendingIntent.FLAG_CANCEL_CURRENT));
    }

    /**
     * The screen may be null; the store and share actions pass null only to notify the listener.
     */
    private void dispatchNavigation(Screen screen) {
        if (navigationListener != null) {
            navigationListener.onScreenSelected(screen);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return with request code 1102, the overlay permission is checked again. If it is
        // still missing, a toast is shown and the lock toggle is unchecked by code. If it is
        // granted, the lock screen is saved as on and started.
        if (requestCode == 1102) {
            if (!WeatherUtils.hasOverlayPermission(getActivity())) {
                UtilsLib.showToast(getActivity(), getActivity().getString(R.string.lbl_alert_overlay_permission_denied));
                // The flag must be raised before setChecked, because setChecked fires the listener
                // at once when the state changes.
                ignoreNextLockChange = true;
                lockScreenToggle.setChecked(false);
            } else {
                PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", true, getActivity());
                enableLockScreen();
            }
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Unregistering throws if the receiver was never registered, and getActivity may
            // return null; either exception is swallowed so super.onDestroy still runs.
            getActivity().unregisterReceiver(unlockReceiver);
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // llNavigation has a click listener but no case here, so clicks on it do nothing.
        switch (view.getId()) {
            case R.id.llLocation:
                dispatchNavigation(Screen.MANAGER_LOCATION);
                break;
            case R.id.llHome:
                dispatchNavigation(Screen.HOME);
                break;
            case R.id.llWeatherRadar:
                dispatchNavigation(Screen.WEATHER_FORECAST);
                break;
            case R.id.llRemoveAds:
                // The listener receives null here before StoreIntents opens a store page; the
                // rate, more-apps and share rows follow the same order.
                dispatchNavigation(null);
                StoreIntents.openOtherAppPage(getActivity());
                break;
            case R.id.llRate:
                dispatchNavigation(null);
                StoreIntents.openAppPage(getActivity());
                break;
            case R.id.llMoreApp:
                dispatchNavigation(null);
                StoreIntents.openDeveloperPage(getActivity());
                break;
            case R.id.llShare:
                dispatchNavigation(null);
                StoreIntents.shareApp(getActivity());
                break;
        }
    }

}
