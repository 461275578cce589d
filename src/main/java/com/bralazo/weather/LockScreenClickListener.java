/*
 * Toggles the home-screen lock feature. When it is off and overlay permission is granted, it saves
 * KEY_LOCK_SCREEN as true, swaps the icon, notifies lockStateListener, shows a toast and starts
 * the lock screen service. Without permission it only requests permission. When it is on, it shows
 * the off dialog instead of switching it off directly.
 */
package com.bralazo.weather;

import android.view.View;
import android.widget.Toast;

import com.bralazo.weather.database.PreferenceHelper;
import com.bralazo.weather.common.WeatherUtils;
import com.bralazo.weather.weather.WeatherState;

class LockScreenClickListener implements View.OnClickListener {

    final MainActivity activity;

    LockScreenClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Update lockScreenEnabled Value
        activity.lockScreenEnabled = PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", activity.getActivityContext());
        // WeatherState.lockScreenSwitchTouched is cleared on every click, whichever branch
        // follows.
        WeatherState.lockScreenSwitchTouched = false;
        if (!activity.lockScreenEnabled) {
            if (WeatherUtils.hasOverlayPermission(activity)) {
                PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", true, activity.getActivityContext());
                activity.lockImage.setImageResource(R.drawable.ic_lock_home);
                activity.lockStateListener.onLockStateChanged(true, "LOCK_HOME");
                Toast.makeText(activity.getActivityContext(), R.string.msg_lock_screen_on, Toast.LENGTH_LONG).show();
                activity.startLockScreenService();
            } else WeatherUtils.requestOverlayPermission(activity);
        } else activity.showLockScreenOffDialog();
    }
}
