package com.bralazo.weather.activities;

import android.view.View;

/**
 * Retry switches the location list into edit mode.
 */
class MyLocationRetryListener implements View.OnClickListener {
    final MyLocationActivity activity;

    MyLocationRetryListener(MyLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.enterEditMode();
    }
}
