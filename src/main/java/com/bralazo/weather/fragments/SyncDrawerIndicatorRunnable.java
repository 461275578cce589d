/*
 * Runnable that switches the static shared drawer toggle from the drawer icon to the up indicator,
 * then syncs the toggle with the drawer's state.
 */
package com.bralazo.weather.fragments;

class SyncDrawerIndicatorRunnable implements Runnable {
    final NavigationDrawerFragment fragment;
    SyncDrawerIndicatorRunnable (NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void run() {
        NavigationDrawerFragment.drawerToggle.setDrawerIndicatorEnabled(false);
        NavigationDrawerFragment.drawerToggle.syncState();
    }
}
