/*
 * Shows the results of a server search, reusing the local-search listener interface. Unlike the
 * local path, it does not cap the list at 50.
 */
package com.bralazo.weather.activities;

import android.view.View;

import com.bralazo.weather.R;
import com.bralazo.weather.database.LocalDataStore;
import com.bralazo.weather.models.Location.Address;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.util.List;

class ServerSearchResultListener implements LocalDataStore.SearchLocalListener {
    final SearchLocationActivity activity;

    ServerSearchResultListener(SearchLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String s, List<Address> list) {

        // The progress bar is hidden and lastSearchedQuery is reset for every reply, matching or
        // not, so the same text can be searched again.
        activity.progressBar.setVisibility(View.GONE);
        activity.recentLabel.setVisibility(View.GONE);
        activity.lastSearchedQuery = "";
        // Results replace the list only if the input still equals the searched text; an empty
        // match then shows a no-result toast.
        if (activity.searchInput.getText().toString().equals(s)) {
            try {
                activity.addresses.clear();
                activity.addresses.addAll(list);
                activity.showResults();
            } catch (Exception e) {
                DebugLog.loge(e);
            }
            if (activity.addresses.isEmpty()) {
                UtilsLib.showToast(activity.getActivityContext(), activity.getString(R.string.lbl_no_result_found));
            }
        }
    }
}
