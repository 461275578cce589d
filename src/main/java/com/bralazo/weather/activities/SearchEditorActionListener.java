/*
 * Runs a server search when the keyboard's search action is pressed, in the same steps as the
 * search button.
 */
package com.bralazo.weather.activities;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.utility.UtilsLib;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final SearchLocationActivity activity;

    SearchEditorActionListener(SearchLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        boolean handled = false;
        // Only IME_ACTION_SEARCH is consumed; returning false for any other action leaves it to
        // the default handling.
        if (id == EditorInfo.IME_ACTION_SEARCH) {
            activity.recentLabel.setVisibility(View.GONE);
            UtilsLib.hideKeyboard(activity.getActivityContext(), activity.searchInput);
            // The input is trimmed, so "  Paris " is sent as "Paris".
            activity.searchOnServer(activity.searchInput.getText().toString().trim());
            handled = true;
        }
        return handled;
    }
}
