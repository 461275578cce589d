/*
 * Gives the clear button three outcomes. Text that is present is cleared; with no text, an open
 * keyboard is hidden; with no text and no keyboard, the button acts as back. keyboardShown is kept
 * up to date by SearchLayoutListener.
 */
package com.bralazo.weather.activities;

import android.view.View;

import com.utility.UtilsLib;

class SearchClearClickListener implements View.OnClickListener {
    final SearchLocationActivity activity;

    SearchClearClickListener(SearchLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.searchInput.getText().toString().isEmpty()) {
            if (activity.keyboardShown) {
                UtilsLib.hideKeyboard(activity.getActivityContext(), activity.searchInput);
            } else {
                activity.onBackPressed();
            }
        } else {
            // Clearing the text fires SearchTextWatcher, which empties the result list.
            activity.searchInput.setText("");
        }
    }
}
