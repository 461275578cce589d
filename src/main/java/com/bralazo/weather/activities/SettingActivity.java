/*
 * Settings screen shown until the user has saved once. On create it either forwards straight to
 * MainActivity when KEY_REMEMBER is "true", or wires each toggle to a listener that writes into
 * the shared settings object, with SaveSettingsClickListener on the Done text. That listener reads
 * settings and notificationChecker from here and calls back the alarm helpers. Those helpers set a
 * repeating 30-minute NotificationService alarm and three daily AlarmService alarms. The overlay
 * permission result for the lock-screen toggle comes back through onActivityResult.
 */
package com.bralazo.weather.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.conn.verbose;
import com.bralazo.weather.MainActivity;
import com.bralazo.weather.R;
import com.bralazo.weather.common.AppOpsChecker;
import com.bralazo.weather.common.WeatherUtils;
import com.bralazo.weather.database.PreferenceHelper;
import com.bralazo.weather.models.Settings;
import com.bralazo.weather.service.AlarmService;
import com.bralazo.weather.service.NotificationService;

import java.util.Calendar;

public class SettingActivity extends BaseActivity {

    /**
     * Starts with Settings defaults and is not loaded from preferences here; listeners fire only
     * on a change, so an untouched toggle leaves its default field value in place when saved.
     */
    Settings settings = new Settings();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        verbose.cs(this);
        setContentView(R.layout.activity_setting);
        // After a redirect the activity is already finishing, so none of the views below are wired
        // and notificationChecker stays null.
        if (redirectIfRemembered()) return;
        notificationChecker = new AppOpsChecker(getActivityContext());
        TextView doneTv = (TextView) findViewById(R.id.tvDone);
        ToggleButton tgDistance_setting = (ToggleButton) findViewById(R.id.tgDistance_setting);
        ToggleButton tgTemperature_setting = (ToggleButton) findViewById(R.id.tgTemperature_setting);
        ToggleButton tg_format_time_setting = (ToggleButton) findViewById(R.id.tg_format_time_setting);
        lockScreenToggle = (ToggleButton) findViewById(R.id.tgLock_settings);
        ToggleButton tgNotifi_settings = (ToggleButton) findViewById(R.id.tgNotifi_settings);
        ToggleButton tg_notifi_second_settings = (ToggleButton) findViewById(R.id.tg_notifi_second_settings);
        assert tgTemperature_setting != null;

        tgTemperature_setting.setOnCheckedChangeListener(new TemperatureToggleListener(this));
        assert tgDistance_setting != null;
        tgDistance_setting.setOnCheckedChangeListener(new DistanceToggleListener(this));
        assert tg_format_time_setting != null;
        tg_format_time_setting.setOnCheckedChangeListener(new TimeFormatToggleListener(this));
        lockScreenToggle.setOnCheckedChangeListener(new LockScreenToggleListener(this));

        tgNotifi_settings.setOnCheckedChangeListener(new DailyNotificationToggleListener(this));
        tg_notifi_second_settings.setOnCheckedChangeListener(new OngoingNotificationToggleListener(this));
        // With notifications disabled, both notification toggles stop responding to clicks; the
        // save step checks the same condition again.
        if (notificationChecker.areNotificationsEnabled()) {
            tgNotifi_settings.setClickable(true);
            tg_notifi_second_settings.setClickable(true);
        } else {
            tgNotifi_settings.setClickable(false);
            tg_notifi_second_settings.setClickable(false);
        }
        assert doneTv != null;
        doneTv.setOnClickListener(new SaveSettingsClickListener(this));
    }

    private ToggleButton lockScreenToggle;

    /**
     * Returns true when it has started MainActivity and finished this screen. Boolean.parseBoolean
     * gives false for null or any text other than "true" in any case, and then the screen stays
     * and widgets are refreshed instead.
     */
    public boolean redirectIfRemembered() {
        boolean isRemember = Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_REMEMBER", this));
        if (isRemember) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // A launch carrying KEY_LOCATION_WIDGET passes that value on to MainActivity, together
            // with KEY_HAS_WIDGET set to true.
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("KEY_LOCATION_WIDGET")) {
                intent.putExtra("KEY_LOCATION_WIDGET", getIntent().getExtras().getString("KEY_LOCATION_WIDGET"));
                intent.putExtra("KEY_HAS_WIDGET", true);
            }
            // The no-animation flag plus overridePendingTransition(0, 0) makes the switch to
            // MainActivity show no transition.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        } else {
            WeatherUtils.refreshWidgets(getActivityContext());
        }
        return isRemember;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * First fires now and then repeats every 30 * 60 * 1000 = 1,800,000 ms, that is 30 minutes;
     * FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request code 0 for this service.
     */
    final void startNotificationAlarm() {
        Intent serviceIntent = new Intent(getActivityContext(), NotificationService.class);
        AlarmManager manager = (AlarmManager) getActivityContext().getSystemService(Context.ALARM_SERVICE);

        int FLAG = PendingIntent.FLAG_CANCEL_CURRENT;
        int START_ID = 0;
        PendingIntent pendingIntent = PendingIntent.getService(getActivityContext(), START_ID, serviceIntent, FLAG);
        long nextUpdate = Calendar.getInstance().getTimeInMillis();
        manager.setRepeating(AlarmManager.RTC_WAKEUP, nextUpdate, 30 * 60 * 1000, pendingIntent);
    }

    /**
     * Builds the same service intent with the same request code 0, so AlarmManager.cancel matches
     * the alarm set by startNotificationAlarm.
     */
    final void cancelNotificationAlarm() {
        Intent serviceIntent = new Intent(getActivityContext(), NotificationService.class);
        AlarmManager manager = (AlarmManager) getActivityContext().getSystemService(Context.ALARM_SERVICE);

        int FLAG = PendingIntent.FLAG_CANCEL_CURRENT;
        int START_ID = 0;
        PendingIntent pendingIntent = PendingIntent.getService(getActivityContext(), START_ID, serviceIntent, FLAG);
        manager.cancel(pendingIntent);
    }

    /**
     * Request codes for the three daily PendingIntents; extras are not part of PendingIntent
     * identity, so these codes are what keep the three alarms apart.
     */
    public static final int MORNING_NOTIFICATION_ID = 111;
    public static final int AFTERNOON_NOTIFICATION_ID = 112;
    public static final int NIGHT_NOTIFICATION_ID = 113;

    /**
     * Schedules the 6:00, 12:00 and 18:00 alarms, each under its own request code.
     */
    final void scheduleDailyAlarms() {
        scheduleAlarm(MORNING_NOTIFICATION_ID, 6, 0, 0);
        scheduleAlarm(AFTERNOON_NOTIFICATION_ID, 12, 0, 0);
        scheduleAlarm(NIGHT_NOTIFICATION_ID, 18, 0, 0);
    }

    /**
     * The time is set on today's date, or tomorrow's once 6:00, 12:00 or 18:00 has passed, so the
     * first trigger never lies in the past.
     */
    private void scheduleAlarm(int id, int hour, final int minute, final int second) {
        Intent serviceIntent = new Intent(getActivityContext(), AlarmService.class);
        serviceIntent.putExtra("HOUR_OF_DAY", hour);

        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        int FLAG = PendingIntent.FLAG_CANCEL_CURRENT;
        PendingIntent pendingIntent = PendingIntent.getService(this, id, serviceIntent, FLAG);
        // Calendar.getInstance keeps the current milliseconds, so only the hour, minute and second
        // are pinned.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        // At 14:30 the 6:00 and 12:00 alarms move to tomorrow, while the 18:00 alarm stays today.
        if (calendar.before(Calendar.getInstance())) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Repeats every AlarmManager.INTERVAL_DAY after that first trigger.
        manager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Cancels using the same request codes, 111 to 113; this intent lacks the HOUR_OF_DAY extra,
     * which does not matter because extras are not compared.
     */
    final void cancelDailyAlarms() {
        Intent serviceIntent = new Intent(this, AlarmService.class);
        PendingIntent pendingIntent;
        AlarmManager manager = (AlarmManager) getActivityContext().getSystemService(Context.ALARM_SERVICE);
        int FLAG = PendingIntent.FLAG_CANCEL_CURRENT;
        pendingIntent = PendingIntent.getService(this, MORNING_NOTIFICATION_ID, serviceIntent, FLAG);
        manager.cancel(pendingIntent);
        pendingIntent = PendingIntent.getService(this, AFTERNOON_NOTIFICATION_ID, serviceIntent, FLAG);
        manager.cancel(pendingIntent);
        pendingIntent = PendingIntent.getService(this, NIGHT_NOTIFICATION_ID, serviceIntent, FLAG);
        manager.cancel(pendingIntent);
    }

    /**
     * Request code 1102 triggers the overlay permission check; unchecking the toggle calls
     * LockScreenToggleListener with false, which clears settings.isLockScreen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1102) {
            if (!WeatherUtils.hasOverlayPermission(this)) {
                //permission is denied
                lockScreenToggle.setChecked(false);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected synchronized void finishOnce() {
        super.finishOnce();
        finish();
    }

    /**
     * Created in onCreate only when no redirect happens; SaveSettingsClickListener reads it before
     * scheduling or cancelling alarms.
     */
    AppOpsChecker notificationChecker;
}
