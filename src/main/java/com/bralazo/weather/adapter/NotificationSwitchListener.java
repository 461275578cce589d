/*
 * Changes state only when owner.notificationChecker reports notifications enabled: checking
 * schedules the owner's alarms and stores the string "true" under KEY_NOTIFICATION, while
 * unchecking cancels them and stores "false". The value is saved as a string, unlike the boolean
 * KEY_LOCK_SCREEN. If notifications are not enabled, it shows the txt_enable_notification string
 * in a long toast.
 */
package com.bralazo.weather.adapter;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.bralazo.weather.R;
import com.bralazo.weather.database.PreferenceHelper;

class NotificationSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final LockScreenPagerAdapter owner;

    NotificationSwitchListener(LockScreenPagerAdapter pagerAdapter) {
        owner = pagerAdapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (owner.notificationChecker.areNotificationsEnabled()) {
            if (b) {
                owner.scheduleAlarms();
                PreferenceHelper.saveStringSPR("KEY_NOTIFICATION", "true", owner.context);
            } else {
                owner.cancelAlarms();
                PreferenceHelper.saveStringSPR("KEY_NOTIFICATION", "false", owner.context);
            }
        } else {
            // When notifications are not allowed, the preference and alarms are left untouched.
            // The switch is not reset here either.
            Toast.makeText(owner.context, R.string.txt_enable_notification, Toast.LENGTH_LONG).show();
        }
    }
}
