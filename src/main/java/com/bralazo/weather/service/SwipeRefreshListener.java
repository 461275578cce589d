package com.bralazo.weather.service;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Hands a pull-to-refresh on the lock screen to the owner's onRefresh.
 */
class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final LockScreen owner;

    SwipeRefreshListener(LockScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        // SwipeRefreshLayout keeps spinning until the owner calls setRefreshing(false).
        owner.onRefresh();
    }
}
