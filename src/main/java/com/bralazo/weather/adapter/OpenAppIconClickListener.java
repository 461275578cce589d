/*
 * Passes every click on its view straight to the owner's actionListener with true as the second
 * argument; nothing else happens here.
 */
package com.bralazo.weather.adapter;

import android.view.View;

class OpenAppIconClickListener implements View.OnClickListener {
    final LockScreenPagerAdapter owner;

    OpenAppIconClickListener(LockScreenPagerAdapter pagerAdapter) {
        owner = pagerAdapter;
    }

    @Override
    public void onClick(View view) {
        owner.actionListener.onClicked(view, true);
    }
}
