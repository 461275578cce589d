/*
 * Turning the switch on starts the owner's lock service and stores true under KEY_LOCK_SCREEN;
 * turning it off stops the service and stores false. In both cases the service call comes before
 * the preference write.
 */
package com.bralazo.weather.adapter;

import android.widget.CompoundButton;

import com.bralazo.weather.database.PreferenceHelper;

class LockScreenSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final LockScreenPagerAdapter owner;

    LockScreenSwitchListener(LockScreenPagerAdapter pagerAdapter) {
        owner = pagerAdapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
            owner.startLockService();
            PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", true, owner.context);
        } else {
            owner.stopLockService();
            PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", false, owner.context);
        }
    }
}
