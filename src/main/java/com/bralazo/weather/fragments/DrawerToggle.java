/*
 * Drawer toggle that invalidates the activity's options menu each time the drawer opens or closes.
 * On the first opening it also writes navigation_drawer_learned = true to the default
 * SharedPreferences.
 */
package com.bralazo.weather.fragments;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

class DrawerToggle extends ActionBarDrawerToggle {

    final NavigationDrawerFragment fragment;
    DrawerToggle (NavigationDrawerFragment fragment, Activity activity, DrawerLayout drawerLayout,
                  Toolbar toolbar, int open, int close) {
        super(activity, drawerLayout, toolbar, open, close);
        this.fragment = fragment;
    }

    @Override
    public void onDrawerClosed (View drawerView) {
        super.onDrawerClosed(drawerView);
        // Drawer callbacks can arrive after the fragment is detached, when getActivity() would
        // return null, so the method returns early.
        if (!fragment.isAdded()) return;
        fragment.getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onDrawerOpened (View drawerView) {
        super.onDrawerOpened(drawerView);

        if (!fragment.isAdded()) return;
        // The in-memory learned flag is set first, so the preference is written only while learned
        // is false. apply() saves asynchronously.
        if (!fragment.learned) {
            fragment.learned = true;
            PreferenceManager.getDefaultSharedPreferences(fragment.getActivity()).edit()
                    .putBoolean("navigation_drawer_learned", true).apply();
        }
        fragment.getActivity().supportInvalidateOptionsMenu();
    }
}
