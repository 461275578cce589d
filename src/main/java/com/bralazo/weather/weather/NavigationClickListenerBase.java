package com.bralazo.weather.weather;

import android.view.View;

/**
 * A click listener that hands the clicked view to onNavigationClick.
 */
public abstract class NavigationClickListenerBase implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // Every click is passed on unchanged, and nothing is filtered here.
        onNavigationClick(v);
    }

    public abstract void onNavigationClick(View v);
}
