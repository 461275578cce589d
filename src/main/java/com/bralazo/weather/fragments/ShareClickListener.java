/*
 * Click listener bound to a HomeFragment; each click passes the fragment's context to
 * StoreIntents.shareApp.
 */
package com.bralazo.weather.fragments;

import android.view.View;

import com.bralazo.weather.common.StoreIntents;

/**
 * Shares the app.
 */
class ShareClickListener implements View.OnClickListener {

    final HomeFragment fragment;

    ShareClickListener (HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        StoreIntents.shareApp(fragment.getContext());
    }

}
