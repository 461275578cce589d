/*
 * Background task that adds one GeoPlace, as its Gson form, to the GEO_PLACES JSON object in
 * shared preferences, keyed by "latitude,longitude". An existing key is never overwritten, so the
 * first place saved for a coordinate stays.
 */
package com.bralazo.weather.common;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.bralazo.weather.models.GeoPlace;
import com.utility.DebugLog;
import com.utility.SharedPreference;

import org.json.JSONObject;

final class SavePlaceTask extends AsyncTask<Void, Void, Void> {

    final Context context;
    final GeoPlace place;

    SavePlaceTask(Context context, GeoPlace place) {
        this.context = context;
        this.place = place;
    }

    @Override
    protected Void doInBackground(Void... params) {
        String places = SharedPreference.getString(context, "GEO_PLACES", "{}");
        try {
            JSONObject placeJsons = new JSONObject(places);
            StringBuilder placeKey = new StringBuilder();

            placeKey.append(place.latitude).append(",").append(place.longitude);

            if (!placeJsons.has(placeKey.toString().trim())) {
                Gson gson = new Gson();
                // The Gson output is parsed back into a JSONObject so it nests as an object rather
                // than a quoted string, which is how loadGeoPlace reads it with getJSONObject.
                JSONObject placeJson = new JSONObject(gson.toJson(place));

                DebugLog.loge("Save Place:\n" + placeJson.toString());

                placeJsons.put(placeKey.toString().trim(), placeJson);

                SharedPreference.setString(context, "GEO_PLACES", placeJsons.toString());
            }

        } catch (Exception e) {
            // Any failure, JSON errors included, is logged and leaves the stored object unchanged.
            DebugLog.loge(e);
        }

        return null;
    }


}
