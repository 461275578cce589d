/*
 * Caches geo places and fills the local database with city lists. Places live as one JSON object
 * in shared preferences under GEO_PLACES, keyed by "lat,lon". saveGeoPlace hands writes to
 * SavePlaceTask on the thread pool, while loadGeoPlace reads and parses with Gson on the calling
 * thread. The insert methods parse text records into city models and store them through
 * LocalDataStore. ensureLocalCities runs the insert only for listed countries that have no stored
 * local cities yet.
 */
package com.bralazo.weather.common;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.bralazo.weather.database.LocalDataStore;
import com.bralazo.weather.models.FamousCity;
import com.bralazo.weather.models.GeoPlace;
import com.bralazo.weather.models.LocalCity;
import com.utility.DebugLog;
import com.utility.SharedPreference;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CityRepository {

    public static void saveGeoPlace(Context context, GeoPlace place) {
        // The write runs asynchronously, so a loadGeoPlace called right afterwards may not find
        // the place yet.
        SavePlaceTask task = new SavePlaceTask(context, place);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static GeoPlace loadGeoPlace(Context context, String lat, String lon) {

        StringBuilder placeKey = new StringBuilder();

        String places = SharedPreference.getString(context, "GEO_PLACES", "{}");
        // The key must equal the text SavePlaceTask builds from the place's doubles; for example
        // "10.5" and "106.7" look up "10.5,106.7", but "10.50" would miss.
        placeKey.append(lat).append(",").append(lon);
        try {

            JSONObject placeJsons = new JSONObject(places);
            if (placeJsons.has(placeKey.toString().trim())) {
                JSONObject geoPlaceJson = placeJsons.getJSONObject(placeKey.toString().trim());

                final Type type = new GeoPlaceType().getType();
                Gson gson = new Gson();
                GeoPlace place = gson.fromJson(String.valueOf(geoPlaceJson), type);

                DebugLog.loge("Get Place:\n" + geoPlaceJson);

                return place;
            }
        } catch (Exception e) {
            // Malformed JSON or a Gson error is logged and treated as a miss, returning null.
            DebugLog.loge(e);
        }

        return null;
    }

    public static void ensureLocalCities(final Context context, final String country) {
        try {
            if (context == null || country == null || country.isEmpty()) {
                return;
            }
            // Only a country in CountryList, matched ignoring case, triggers loading, and bundled
            // data is inserted only while the local city table is empty or null.
            for (int i = 0; i < CountryList.COUNTRIES.length; i++) {
                if (CountryList.COUNTRIES[i].equalsIgnoreCase(country)) {
                    List<LocalCity> localCityList = LocalDataStore.getInstance().getLocalCities(context);
                    if (localCityList == null || localCityList.isEmpty()) {
                        String data = WeatherUtils.readLocalCitiesData(context, country);
                        insertLocalCities(context, data);
                    }
                    return;
                }
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    public static void insertFamousCities(final Context context, final String data) {
        try {
            DebugLog.logd("insertFamousCities: \n" + data);
            if (context == null || data == null || data.isEmpty()) {
                return;
            }
            // Records are split on the literal [dev]; field 0 is not read, and fields 1 to 4 are
            // country, city, latitude and longitude with double quotes stripped. Example:
            // x;"Spain";"Madrid";"40.4";"-3.7" becomes "Madrid, Spain" at 40.4, -3.7.
            String[] array = data.split("\\[dev\\]");
            List<FamousCity> list = new ArrayList<>();
            for (int i = 0; i < array.length; i++) {
                try {
                    String[] temp = array[i].split("\\;");

                    String countryName = temp[1].replaceAll("\"", "");
                    String cityName = temp[2].replaceAll("\"", "");
                    String addressName = cityName + ", " + countryName;

                    double latitude = Double.parseDouble(temp[3].replaceAll("\"", ""));
                    double longitude = Double.parseDouble(temp[4].replaceAll("\"", ""));
                    // A city named like its country keeps the country name alone, so "Singapore,
                    // Singapore" becomes "Singapore".
                    if (cityName.equals(countryName)) {
                        addressName = countryName;
                    }
                    String searchName = WeatherUtils.toSearchName(addressName);
                    FamousCity city = new FamousCity();
                    city.address_name = addressName;
                    city.search_name = searchName;
                    city.city_name = cityName;
                    city.country_name = countryName;
                    city.latitude = latitude;
                    city.longitude = longitude;
                    list.add(city);
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    DebugLog.loge(e);
                }
            }
            // The list is stored in one call, even when it is empty because every record failed.
            LocalDataStore.getInstance().insertFamousCity(context, list);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    public static void insertLocalCities(final Context context, final String data) {
        try {
            if (context == null || data == null || data.isEmpty()) {
                return;
            }
            // Same record format as insertFamousCities, but the address is always "city, country",
            // with no single-name case.
            String[] array = data.split("\\[dev\\]");
            List<LocalCity> localCityList = new ArrayList<>();
            for (int i = 0; i < array.length; i++) {
                try {
                    String[] temp = array[i].split("\\;");
                    String countryName = temp[1].replaceAll("\"", "");
                    String cityName = temp[2].replaceAll("\"", "");
                    String addressName = cityName + ", " + countryName;

                    String searchName = WeatherUtils.toSearchName(addressName);
                    double latitude = Double.parseDouble(temp[3].replaceAll("\"", ""));
                    double longitude = Double.parseDouble(temp[4].replaceAll("\"", ""));
                    LocalCity city = new LocalCity();
                    city.address_name = addressName;
                    city.search_name = searchName;
                    city.city_name = cityName;
                    city.country_name = countryName;
                    city.latitude = latitude;
                    city.longitude = longitude;
                    localCityList.add(city);
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    DebugLog.loge(e);
                }
            }
            LocalDataStore.getInstance().insertLocalCities(context, localCityList);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

}
