/*
 * Decides on each broadcast whether the weather lock screen runs. With phone-state permission it
 * first records the call state in two flags; on boot with KEY_LOCK_SCREEN on it starts
 * ServiceLockScreen; then on screen-on or boot, with network, no call in progress and the
 * preference on, it restarts LockScreen, and for every other broadcast it calls
 * WeatherUtils.stopLockScreen.
 */
package com.bralazo.weather.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.bralazo.weather.common.PermissionHelper;
import com.bralazo.weather.common.WeatherUtils;
import com.bralazo.weather.database.PreferenceHelper;
import com.utility.DebugLog;

/**
 * Broadcast receiver for receiving system events.
 */
public class ReceiverLockScreen extends BroadcastReceiver {
    /**
     * Instance fields, so call state is only remembered across broadcasts delivered to the same
     * receiver object.
     */
    public volatile boolean ringing = false;
    public volatile boolean offHook = false;

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if (PermissionHelper.getInstance().hasPhoneStatePermission(context)) {
            switch (((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getCallState()) {
                case TelephonyManager.CALL_STATE_IDLE:
                    DebugLog.loge("CALL_STATE_IDLE");
                    ringing = false;
                    offHook = false;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    DebugLog.loge("CALL_STATE_OFFHOOK");
                    offHook = true;
                    ringing = false;
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    DebugLog.loge("CALL_STATE_RINGING");
                    // Ringing leaves offHook as it was, so a second call arriving during a call
                    // keeps both flags set.
                    ringing = true;
                    break;
            }
        }
        // After a reboot only ServiceLockScreen registers this receiver for screen on and off.
        if (Intent.ACTION_BOOT_COMPLETED.equals(action) && PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", context)) {
            context.startService(new Intent(context, ServiceLockScreen.class));
        }
        /**
         * Show lock screen
         */
        if (WeatherUtils.isNetworkAvailable(context)
                && (action.equals(Intent.ACTION_SCREEN_ON) || action.equals(Intent.ACTION_BOOT_COMPLETED))
                && !offHook && !ringing && PreferenceHelper
                .getBooleanSPR("KEY_LOCK_SCREEN", context)) {
            try {
                Intent lockService = new Intent(context,
                        LockScreen.class);
                // Stopping first means a running LockScreen is destroyed and created again,
                // rebuilding the overlay, rather than only getting onStartCommand.
                context.stopService(lockService);
                lockService.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startService(lockService);
            } catch (Exception e) {
                DebugLog.loge(e);
            }
        } else {
            // Any broadcast not matching above, such as screen off, or screen-on during a call or
            // without network, stops the lock screen.
            WeatherUtils.stopLockScreen(context);
        }
    }
}
