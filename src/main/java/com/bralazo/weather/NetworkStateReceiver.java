/*
 * Handles connectivity broadcasts. When connected, it closes a showing network dialog and
 * initialises ads. It then requests a location by IP or reloads the addresses. When offline, it
 * closes the progress dialog and shows a network-not-found toast.
 */
package com.bralazo.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.bralazo.weather.database.PreferenceHelper;
import com.bralazo.weather.models.Location.Address;
import com.bralazo.weather.common.WeatherUtils;

import java.lang.reflect.Type;

class NetworkStateReceiver extends BroadcastReceiver {

    final MainActivity activity;

    NetworkStateReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        boolean isNetwork = false;
        // If the connectivity check throws, the device is treated as offline because isNetwork
        // keeps its false default.
        try {
            isNetwork = WeatherUtils.isNetworkConnected(activity);
        } catch (Exception ignored) {
        }
        // Every exception below is swallowed, so a failure partway through, for example in
        // initAds(), skips the remaining steps without any notice.
        try {
            if (isNetwork) {
                if (activity.networkDialog != null && activity.networkDialog.isShowing())
                    activity.networkDialog.dismiss();

                // This token's type lets getObjectSPR read KEY_OBJECT_ADDRESS back as an Address.
                Type ti = new NetworkStateTypeToken(this).getType();
                activity.initAds();
                final boolean currentLocation = PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", activity);
                final Address saveAddress = (Address) PreferenceHelper.getObjectSPR("KEY_OBJECT_ADDRESS", ti, activity);
                // The IP lookup runs only when no address is saved and KEY_CURRENT_LOCATION is
                // true; a saved address, or the flag being false, leads to a reload instead.
                if (saveAddress == null && currentLocation)
                    activity.requestLocationByIp(true);
                else activity.reloadAddresses();

            } else {
                activity.dismissProgressDialog();
                Toast.makeText(activity.getActivityContext(), activity.getActivityContext().getString(R.string.network_not_found), Toast.LENGTH_LONG).show();
            }
        } catch (Exception ignored) {
        }
    }
}
