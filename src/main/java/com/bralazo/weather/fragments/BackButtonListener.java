/*
 * Click listener that passes every click on it to the host activity's handleBackOrOpenDrawer,
 * reached through the HomeFragment it holds.
 */
package com.bralazo.weather.fragments;

import android.view.View;

class BackButtonListener implements View.OnClickListener {

    final HomeFragment fragment;

    BackButtonListener (HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.mainActivity.handleBackOrOpenDrawer();
    }

}
