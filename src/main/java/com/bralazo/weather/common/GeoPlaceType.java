package com.bralazo.weather.common;

import com.google.gson.reflect.TypeToken;
import com.bralazo.weather.models.GeoPlace;

/**
 * Carries the GeoPlace type for Gson.
 */
final class GeoPlaceType extends TypeToken<GeoPlace> {
}
