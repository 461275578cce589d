/*
 * Scroll listener that enables swipe-to-refresh only when scrollWeather's scrollY is exactly 0. At
 * any other offset it disables refresh, so pulling down scrolls the content.
 */
package com.bralazo.weather.fragments;

import android.view.ViewTreeObserver;

class ScrollEnableListener2 implements ViewTreeObserver.OnScrollChangedListener {
    final HomeFragment fragment;

    ScrollEnableListener2 (HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollChanged() {
        if (fragment.scrollWeather.getScrollY() == 0){
            fragment.swipeRefresh.setEnabled(true);
        }
        else{
            fragment.swipeRefresh.setEnabled(false);
        }
    }
}
