package com.bralazo.weather.fragments;

import android.view.View;

import com.bralazo.weather.common.StoreIntents;

/**
 * Despite the name, a click here shares the app through the store intents helper.
 */
class OpenSettingsClickListener implements View.OnClickListener {

    final HomeFragment fragment;

    OpenSettingsClickListener (HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        StoreIntents.shareApp(fragment.getActivity());
    }

}
