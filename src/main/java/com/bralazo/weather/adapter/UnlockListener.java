/*
 * Implements RefreshCallback; the null check on lockScreenHost turns a refresh that arrives before
 * the host is set into a no-op instead of a NullPointerException.
 */
package com.bralazo.weather.adapter;

/**
 * On unlock, dismisses the lock screen through owner.lockScreenHost.
 */
class UnlockListener implements RefreshCallback {
    final LockScreenPagerAdapter owner;

    UnlockListener(LockScreenPagerAdapter pagerAdapter) {
        owner = pagerAdapter;
    }

    @Override
    public void onRefresh() {
        if (owner.lockScreenHost != null) {
            owner.lockScreenHost.dismiss();
        }
    }
}
