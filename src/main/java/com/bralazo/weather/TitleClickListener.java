/*
 * Handles navigation clicks on the title. When the drawer is closed and the network is up, it
 * opens MyLocationActivity with request code 110 and locks the drawer closed. When offline, it
 * shows the network settings dialog. With the drawer open the click does nothing.
 */
package com.bralazo.weather;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.bralazo.weather.activities.MyLocationActivity;
import com.bralazo.weather.fragments.NavigationDrawerFragment;
import com.bralazo.weather.common.WeatherUtils;
import com.bralazo.weather.weather.NavigationClickListenerBase;

class TitleClickListener extends NavigationClickListenerBase {

    final MainActivity activity;

    TitleClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNavigationClick(View v) {
        if (!NavigationDrawerFragment.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            if (WeatherUtils.isNetworkConnected(activity)) {
                Intent intent = new Intent(activity, MyLocationActivity.class);
                activity.startActivityForResult(intent, 110);
                // Locked closed, the drawer cannot be swiped open; the lock lasts until
                // setDrawerLockMode is called again.
                NavigationDrawerFragment.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            } else activity.showNetworkSettingsDialog();
        }
    }
}
