/*
 * Forwards each click on its button to MyLocationActivity.finishWithResult; the listener holds no
 * state of its own.
 */
package com.bralazo.weather.activities;

import android.view.View;

class MyLocationButtonListener implements View.OnClickListener {
    final MyLocationActivity activity;

    MyLocationButtonListener(MyLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finishWithResult();
    }
}
