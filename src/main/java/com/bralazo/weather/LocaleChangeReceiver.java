/*
 * Broadcast receiver that only sets activity.restartRequested to true; it does not read the
 * received context or intent.
 */
package com.bralazo.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LocaleChangeReceiver extends BroadcastReceiver {

    final MainActivity activity;

    LocaleChangeReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        activity.restartRequested = true;
    }
}
