/*
 * Reacts to each edit of the search field; only onTextChanged does any work.
 */
package com.bralazo.weather.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {
    final SearchLocationActivity activity;

    SearchTextWatcher(SearchLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Recorded on every change, including a change to empty text, so SearchLocalResultListener
        // can drop results for older text.
        activity.lastQuery = activity.searchInput.getText().toString();
        // Empty text clears the list at once without searching; any other text is pushed into
        // searchSubject.
        if (activity.searchInput.getText().toString().isEmpty()) {
            activity.recentLabel.setVisibility(View.GONE);
            activity.addresses.clear();
            activity.showResults();
        } else {
            activity.searchSubject.onNext(activity.searchInput.getText().toString());
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
