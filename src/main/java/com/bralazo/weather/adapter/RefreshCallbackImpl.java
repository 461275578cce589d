package com.bralazo.weather.adapter;

import com.bralazo.weather.weather.WeatherRefreshCallback;

/**
 * On refresh, reloads ads through owner.adController.
 */
class RefreshCallbackImpl implements WeatherRefreshCallback {
    final ActivityContext owner;

    RefreshCallbackImpl(ActivityContext activityContext) {
        owner = activityContext;
    }

    @Override
    public void onRefresh() {
        // With no ad controller, the refresh is silently ignored.
        if (owner.adController != null) {
            owner.adController.reload();
        }
    }
}
