package com.bralazo.weather.common.radar;

import android.content.Context;

import com.bralazo.weather.R;
import com.bralazo.weather.models.AppSettings;
import com.bralazo.weather.models.radar.RadarType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Radar types and the web radar page that shows them.
 */
public class AppConfig {

    /**
     * Placeholder host of the web radar page; the WebView is only handed the URL.
     */
    public static final String RADAR_HOST = "https://radar.weather.example";

    /**
     * The types of the drop-down, in grid order. TEMPERATURE, the stored default, comes first.
     */
    public static List<RadarType> getRadarTypes(Context context) {
        // Index 0 must stay TEMPERATURE, the stored default.
        List<RadarType> types = new ArrayList<>();
        types.add(new RadarType(context.getString(R.string.radar_type_temperature), "TEMPERATURE", R.drawable.ic_radar_temperature, R.drawable.ic_radar_temperature_active));
        types.add(new RadarType(context.getString(R.string.radar_type_rain), "RAIN", R.drawable.ic_radar_rain, R.drawable.ic_radar_rain_active));
        types.add(new RadarType(context.getString(R.string.radar_type_wind), "WIND", R.drawable.ic_radar_wind, R.drawable.ic_radar_wind_active));
        types.add(new RadarType(context.getString(R.string.radar_type_clouds), "CLOUDS", R.drawable.ic_radar_clouds, R.drawable.ic_radar_clouds_active));
        return types;
    }

    /**
     * The radar page for one type centred on the coordinates, with the temperature ("C"/"F") and
     * wind speed ("Kmh"/"Mph") units of the settings.
     */
    public static String buildRadarUrl(String radarType, double latitude, double longitude, AppSettings settings) {
        // The type is lower-cased with Locale.US, so "TEMPERATURE" always becomes "temperature",
        // whatever the device language.
        return RADAR_HOST + "/?type=" + radarType.toLowerCase(Locale.US)
                + "&lat=" + latitude + "&lon=" + longitude
                + "&temperature=" + settings.temperature + "&wind=" + settings.windSpeed;
    }
}
