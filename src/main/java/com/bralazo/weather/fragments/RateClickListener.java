/*
 * Click listener bound to a HomeFragment; each click passes that fragment's activity to
 * StoreIntents.openAppPage.
 */
package com.bralazo.weather.fragments;

import android.view.View;

import com.bralazo.weather.common.StoreIntents;

/**
 * Opens the app's store page, to rate it.
 */
class RateClickListener implements View.OnClickListener {

    final HomeFragment fragment;

    RateClickListener (HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        StoreIntents.openAppPage(fragment.getActivity());
    }

}
