package com.bralazo.weather.common.radar;

import com.bralazo.weather.models.radar.RadarModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Bands of the radar's temperature legend.
 */
public class RadarModelProvider {

    /**
     * 31 bands of 3 degrees Celsius from -45 to 48, cold to hot: one per colour row of ChartAdapter.
     * A new list on each call, so the caller may change it.
     */
    public static List<RadarModel> getModels() {
        List<RadarModel> models = new ArrayList<>();
        // Bands are contiguous: each max is the next band's min. The last band starts at 45 and
        // ends at 48.
        for (int min = -45; min <= 45; min += 3) {
            models.add(new RadarModel(min, min + 3));
        }
        return models;
    }
}
