/*
 * On a location broadcast it closes the progress dialog and moves the pager to index 1 when the
 * pager exists and there are at least two addresses. It then reloads the addresses.
 */
package com.bralazo.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LocationReceiver extends BroadcastReceiver {

    final MainActivity activity;

    LocationReceiver(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        activity.dismissProgressDialog();
        if (activity.viewPager != null && activity.addresses.size() >= 2)
            activity.viewPager.setCurrentItem(1);
        activity.reloadAddresses();
    }
}
