package com.bralazo.weather.activities;

import android.view.View;

/**
 * The edit icon switches the location list into edit mode.
 */
class EditLocationsClickListener implements View.OnClickListener {
    final MyLocationActivity activity;

    EditLocationsClickListener(MyLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // All mode switching lives in enterEditMode, so this listener holds no state of its own.
        activity.enterEditMode();
    }
}
