/*
 * Click handler that passes every click to activity.handleBackOrOpenDrawer() and ignores the
 * clicked view.
 */
package com.bralazo.weather;

import android.view.View;

class MenuClickListener implements View.OnClickListener {

    final MainActivity activity;

    MenuClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handleBackOrOpenDrawer();
    }
}
