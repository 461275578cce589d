package com.bralazo.weather.fragments;

import android.view.View;

import com.bralazo.weather.common.StoreIntents;

/**
 * Despite the name, a click here opens the app's store page.
 */
class ShareClickListener implements View.OnClickListener {

    final HomeFragment fragment;

    ShareClickListener (HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        StoreIntents.openAppPage(fragment.getContext());
    }

}
