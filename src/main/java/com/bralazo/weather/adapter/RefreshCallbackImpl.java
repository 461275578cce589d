package com.bralazo.weather.adapter;

/**
 * On unlock, dismisses the lock screen through owner.adController.
 */
class RefreshCallbackImpl implements RefreshCallback {
    final LockScreenPagerAdapter owner;

    RefreshCallbackImpl(LockScreenPagerAdapter pagerAdapter) {
        owner = pagerAdapter;
    }

    @Override
    public void onRefresh() {
        // With no ad controller, the refresh is silently ignored.
        if (owner.adController != null) {
            owner.adController.dismiss();
        }
    }
}
