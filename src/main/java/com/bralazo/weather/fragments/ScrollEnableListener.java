/*
 * Scroll listener that enables the HomeFragment's swipe-to-refresh only while scrollWeather is at
 * the very top (scrollY 0). With a scrollY of 40, for example, pulling down scrolls the page
 * instead of refreshing.
 */
package com.bralazo.weather.fragments;

import android.view.ViewTreeObserver;

class ScrollEnableListener implements ViewTreeObserver.OnScrollChangedListener {
    final HomeFragment fragment;

    ScrollEnableListener (HomeFragment fragment) {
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
