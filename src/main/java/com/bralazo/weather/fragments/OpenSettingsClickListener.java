package com.bralazo.weather.fragments;

import android.view.View;

import com.bralazo.weather.common.StoreIntents;

/**
 * Opens the app's store page, to rate it.
 */
class OpenSettingsClickListener implements View.OnClickListener {

    final HomeFragment fragment;

    OpenSettingsClickListener (HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        StoreIntents.openAppPage(fragment.getActivity());
    }

}
