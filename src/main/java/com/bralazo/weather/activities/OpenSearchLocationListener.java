/*
 * Opens SearchLocationActivity for a result when clicked. The request code 115 comes back with the
 * reply in the activity's onActivityResult, where it tells this request apart from others.
 */
package com.bralazo.weather.activities;

import android.content.Intent;
import android.view.View;

class OpenSearchLocationListener implements View.OnClickListener {
    final MyLocationActivity activity;

    OpenSearchLocationListener(MyLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, SearchLocationActivity.class);
        activity.startActivityForResult(intent, 115);
    }
}
