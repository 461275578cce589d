/*
 * Judges from the layout, each time it changes, whether the soft keyboard is open, and stores the
 * answer in keyboardShown for SearchClearClickListener.
 */
package com.bralazo.weather.activities;

import android.view.ViewTreeObserver;

class SearchLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SearchLocationActivity activity;

    SearchLayoutListener(SearchLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // A root height of 1920 with a container height of 1100 gives 820, above the 200-pixel
        // threshold, so the keyboard counts as shown.
        int heightDiff = activity.searchContainer.getRootView().getHeight() - activity.searchContainer.getHeight();
        if (heightDiff > 200) {
            activity.keyboardShown = true;
        } else {
            activity.keyboardShown = false;
        }
    }
}
