/*
 * Makes the view pager unclickable while the navigation drawer is open and clickable again once it
 * closes. Slide events and state-change events are ignored.
 */
package com.bralazo.weather;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

class DrawerStateListener implements DrawerLayout.DrawerListener {

    final MainActivity activity;

    DrawerStateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Assumes activity.viewPager is set before the drawer can open.
        activity.viewPager.setClickable(false);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        activity.viewPager.setClickable(true);
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
