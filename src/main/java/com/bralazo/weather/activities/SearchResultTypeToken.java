/*
 * Subclasses Gson's TypeToken with ResultSearch as its type argument, so getType() yields
 * ResultSearch for Gson deserialization.
 */
package com.bralazo.weather.activities;

import com.google.gson.reflect.TypeToken;
import com.bralazo.weather.models.Location.ResultSearch;

class SearchResultTypeToken extends TypeToken<ResultSearch> {
    final SearchLocationActivity activity;

    SearchResultTypeToken(SearchLocationActivity activity) {
        this.activity = activity;
    }
}
