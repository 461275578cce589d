package com.bralazo.weather.activities;

import android.view.View;

import com.utility.DebugLog;

class SearchTimeoutTask implements Runnable {
    final SearchLocationActivity activity;

    SearchTimeoutTask(SearchLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Acts only while a server search is pending, so a reply that already arrived is not
        // overridden. It then falls back to local search.
        if (activity.serverSearchPending) {
            activity.serverSearchPending = false;
            DebugLog.loge("Time out search address");
            activity.progressBar.setVisibility(View.GONE);
            // Resets lastSearchedQuery first, so the local search for the same text is not skipped
            // and the text can be sent to the server again.
            activity.lastSearchedQuery = "";
            activity.searchLocally(activity.searchInput.getText().toString().trim());
        }
    }
}
