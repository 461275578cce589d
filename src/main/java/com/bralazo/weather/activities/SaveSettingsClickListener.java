/*
 * Handles the Done button. It opens MainActivity with a slide transition, persists every setting,
 * schedules or cancels notification alarms, tells open screens about changes and closes the
 * settings screen. The Settings object is saved whole under KEY_SETTINGS and also field by field,
 * with some booleans stored as strings. Writing KEY_REMEMBER as "true" makes
 * SettingActivity.redirectIfRemembered skip the settings screen on later launches.
 */
package com.bralazo.weather.activities;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.bralazo.weather.MainActivity;
import com.bralazo.weather.R;
import com.bralazo.weather.database.PreferenceHelper;
import com.bralazo.weather.weather.notifier.DistanceNotifier;
import com.bralazo.weather.weather.notifier.TemperatureNotifier;
import com.bralazo.weather.weather.notifier.TimeFormatNotifier;

class SaveSettingsClickListener implements View.OnClickListener {
    final SettingActivity activity;

    SaveSettingsClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity.getActivityContext(), MainActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.animator.slidein_left, R.animator.slideout_left);
        PreferenceHelper.saveBooleanSPR("KEY_FIRT_SETTINGS", true, activity.getActivityContext());
        PreferenceHelper.saveStringSPR("KEY_REMEMBER", "true", BaseActivity.getInstance());
        PreferenceHelper.saveObjectSPR(activity.settings, "KEY_SETTINGS", activity.getActivityContext());
        // Booleans become strings by concatenation, so an isTimeFormat of false is stored as
        // "false".
        PreferenceHelper.saveStringSPR("KEY_TIME_FORMAT", activity.settings.isTimeFormat + "", BaseActivity.getInstance());
        PreferenceHelper.saveStringSPR("KEY_DISTANCE", activity.settings.isDistance + "", BaseActivity.getInstance());
        PreferenceHelper.saveStringSPR("KEY_TEMPERATURE", activity.settings.isTemperature + "", BaseActivity.getInstance());
        PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", activity.settings.isLockScreen, activity.getActivityContext());
        PreferenceHelper.saveStringSPR("KEY_NOTIFICATION", activity.settings.isDailyNotification + "", activity.getActivityContext());
        PreferenceHelper.saveBooleanSPR("KEY_NOTIFICATION_SECOND", activity.settings.isOngoingNotification, activity.getActivityContext());
        // Current-location use is switched on by every save, whatever its earlier value.
        PreferenceHelper.saveBooleanSPR("KEY_CURRENT_LOCATION", true, activity.getActivityContext());
        // Alarms change only while notifications are allowed; otherwise each of the two blocks
        // shows the enable-notifications toast and leaves existing alarms as they were.
        if (activity.notificationChecker.areNotificationsEnabled()) {
            if (activity.settings.isDailyNotification) {
                activity.scheduleDailyAlarms();
            } else {
                activity.cancelDailyAlarms();
            }
        } else {
            Toast.makeText(activity.getActivityContext(), R.string.txt_enable_notification, Toast.LENGTH_LONG).show();
        }
        if (activity.notificationChecker.areNotificationsEnabled()) {
            if (activity.settings.isOngoingNotification) {
                activity.startNotificationAlarm();
            } else {
                activity.cancelNotificationAlarm();
            }
        } else {
            Toast.makeText(activity.getActivityContext(), R.string.txt_enable_notification, Toast.LENGTH_LONG).show();
        }
        // Open screens are told after the save, so unit and format changes show up at once.
        TemperatureNotifier.notifyChanged();
        DistanceNotifier.notifyChanged();
        TimeFormatNotifier.notifyChanged();
        // Finishing after MainActivity has been started takes the settings screen off the back
        // stack.
        activity.finish();
    }
}
