/*
 * Saves and reads one int under the preference key "POSITION" through PreferenceHelper, so a value
 * stored by setLocationPosition is what getLocationPosition returns later for the same
 * preferences. The result when nothing was saved is whatever PreferenceHelper.getIntSPR returns.
 */
package com.bralazo.weather.models;

import android.content.Context;

import com.bralazo.weather.database.PreferenceHelper;

public class LocationPreferenceHelper {
    private static final String LOCATION_POSITION_KEY = "POSITION";

    public void setLocationPosition(int position, Context context){
        PreferenceHelper.saveIntSPR(LOCATION_POSITION_KEY, position, context);
    }

    public int getLocationPosition(Context context){
        int pos = 0;
        pos = PreferenceHelper.getIntSPR(LOCATION_POSITION_KEY,context);
        return pos;
    }
}
