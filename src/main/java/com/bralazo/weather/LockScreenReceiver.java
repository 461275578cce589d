/*
 * Broadcast receiver that redraws the home lock icon from the saved KEY_LOCK_SCREEN preference. If
 * the static navigation drawer fragment exists, it also calls that fragment's onResume() directly.
 */
package com.bralazo.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bralazo.weather.database.PreferenceHelper;

class LockScreenReceiver extends BroadcastReceiver {

    final MainActivity activity;

    LockScreenReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Update lock image from the saved lock screen state
        if (PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", context))
            activity.lockImage.setImageResource(R.drawable.ic_lock_home);
        else activity.lockImage.setImageResource(R.drawable.ic_unlock_home);

        // navigationDrawerFragment is static, so it is reached through MainActivity rather than
        // the activity field, and it is checked for null first.
        if (MainActivity.navigationDrawerFragment != null)
            MainActivity.navigationDrawerFragment.onResume();
    }
}
