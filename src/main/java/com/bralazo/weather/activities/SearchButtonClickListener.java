/*
 * On click, sends the trimmed input text to a server search after hiding the recent label and the
 * soft keyboard; SearchEditorActionListener does the same for the keyboard's search action.
 */
package com.bralazo.weather.activities;

import android.view.View;

import com.utility.UtilsLib;

class SearchButtonClickListener implements View.OnClickListener {
    final SearchLocationActivity activity;

    SearchButtonClickListener(SearchLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.recentLabel.setVisibility(View.GONE);
        UtilsLib.hideKeyboard(activity.getActivityContext(), activity.searchInput);
        activity.searchOnServer(activity.searchInput.getText().toString().trim());
    }
}
