/*
 * Takes query strings pushed through RxJava and starts a local search for each one, skipping null
 * or empty strings.
 */
package com.bralazo.weather.activities;

class SearchQueryConsumer implements io.reactivex.functions.Consumer<String> {
    final SearchLocationActivity activity;

    SearchQueryConsumer(SearchLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(final String s) {
        if (!(s == null || s.isEmpty())) {
            activity.searchLocally(s);
        }
    }
}
