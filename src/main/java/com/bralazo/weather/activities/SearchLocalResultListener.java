/*
 * Receives local search results for one query and shows them only if the search text has not
 * changed since; an empty local result falls back to a server search.
 */
package com.bralazo.weather.activities;

import android.view.View;

import com.bralazo.weather.database.LocalDataStore;
import com.bralazo.weather.models.Location.Address;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

class SearchLocalResultListener implements LocalDataStore.SearchLocalListener {
    final SearchLocationActivity activity;
    final String query;

    SearchLocalResultListener(SearchLocationActivity activity, String query) {
        this.activity = activity;
        this.query = query;
    }

    @Override
    public void onSuccess(String s, List<Address> list) {
        // SearchTextWatcher updates lastQuery on each edit, so a result for older text fails this
        // check and is dropped.
        boolean isSameQuery = activity.lastQuery.equals(s);
        try {
            if (isSameQuery) {
                activity.addresses.clear();

                // At most 50 results are kept; with 73 matches, indices 0 to 49 are copied out of
                // the subList view.
                if (list.size() >= 50)
                    activity.addresses.addAll(new ArrayList<Address>(list.subList(0, 50)));
                else activity.addresses.addAll(list);
                activity.showResults();
                if (activity.addresses.isEmpty()) {
                    activity.recentLabel.setVisibility(View.GONE);
                    // Uses the query captured when this listener was created, not the current
                    // input.
                    activity.searchOnServer(query);
                } else {
                    activity.recentLabel.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }
}
