/*
 * Turns the lock screen off on confirm. It saves KEY_LOCK_SCREEN as false, shows the unlocked
 * icon, notifies lockStateListener with LOCK_HOME and stops the service, reversing
 * LockScreenClickListener's enable path.
 */
package com.bralazo.weather;

import android.content.DialogInterface;

import com.bralazo.weather.database.PreferenceHelper;

class UnlockConfirmListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    UnlockConfirmListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", false, activity.getActivityContext());
        activity.lockImage.setImageResource(R.drawable.ic_unlock_home);
        activity.lockStateListener.onLockStateChanged(false, "LOCK_HOME");
        activity.stopLockScreenService();
    }
}
