/*
 * Persists city lists, past address-search results and weather responses as JSON strings in shared
 * preferences, and answers location searches from that local data. City lists are stored as whole
 * Gson arrays. Search results live in three linked JSON objects: one maps a coordinate-based id to
 * the result, and two map normalized address names and normalized search keys to that id.
 * searchLocal runs on a background thread, gathers matches from past searches and then from famous
 * and local cities, and hands the combined list to the listener on the main thread. Weather data
 * is kept in one JSON object keyed by coordinates or a caller key, and in another keyed by day;
 * each save reads the whole object, adds or replaces one entry and writes it all back.
 */
package com.bralazo.weather.database;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.os.AsyncTaskCompat;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.bralazo.weather.common.WeatherUtils;
import com.bralazo.weather.models.FamousCity;
import com.bralazo.weather.models.LocalCity;
import com.bralazo.weather.models.Location.Address;
import com.bralazo.weather.models.Location.Geometry;
import com.bralazo.weather.models.Location.Location;
import com.bralazo.weather.models.search.SearchAddress;
import com.bralazo.weather.models.search.SearchAddressEntity;
import com.bralazo.weather.models.weather.WeatherEntity;
import com.utility.DebugLog;
import com.utility.SharedPreference;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalDataStore {
    private static LocalDataStore instance;

    /**
     * Preference keys under which each JSON blob is stored; changing a value leaves data already
     * saved under the old key unread.
     */
    private final static String FAMOUS_CITIES = "FAMOUS_CITIES_DATA";
    private final static String LOCAL_CITIES = "LOCAL_CITIES_DATA";

    /**
     * ADDRESS_SEARCHED maps a latitude+"ll"+longitude id to a result's JSON, ADDRESS_NAME_SEARCH
     * maps normalized address names to those ids, and ADDRESS_KEY_SEARCH maps normalized user
     * search keys to those ids.
     */
    private final static String ADDRESS_KEY_SEARCH = "ADDRESS_KEY_SEARCH";
    private final static String ADDRESS_NAME_SEARCH = "ADDRESS_NAME_SEARCH";
    private final static String ADDRESS_SEARCHED = "ADDRESS_SEARCHED";
    private final static String WEATHER_DATA = "WEATHER_DATA";
    private final static String HOURLY_WEATHER_DATA_BY_TIME = "HOURLY_WEATHER_DATA_BY_TIME";

    public static LocalDataStore getInstance() {
        if (instance == null) {
            instance = new LocalDataStore();
        }
        return instance;
    }

    /**
     * Builds the address list: the current-location entry first when the KEY_CURRENT_LOCATION flag
     * is set, then the saved addresses from Preference. Any exception yields an empty list, which
     * drops the current-location entry as well.
     */
    public static List<Address> getAddressList(Context context) {
        List<Address> addresses;
        try {
            addresses = new ArrayList<>();
            boolean have_location = PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", context);
            if (have_location) {
                Address currentAddress = (Address) PreferenceHelper.getObjectSPR(
                        "KEY_OBJECT_ADDRESS", new TypeToken<Address>() {
                        }.getType(), context);
                // If there is no saved address or it has no geometry, a blank Address marked
                // isCurrentAddress still fills the first slot.
                if (currentAddress == null || currentAddress.getGeometry() == null) {
                    currentAddress = new Address();
                    currentAddress.isCurrentAddress = true;
                }
                addresses.add(currentAddress);
            }
            // These entries follow the current-location entry, so when the flag is set, index i in
            // Preference's list is index i+1 here.
            addresses.addAll(Preference.getAddressList(context));
        } catch (Exception e) {
            DebugLog.loge(e);
            addresses = new ArrayList<>();
        }
        return addresses;
    }

    /**
     * Replaces the whole stored list; a null list or null context leaves the stored value
     * untouched.
     */
    public void insertLocalCities(Context context, List<LocalCity> objects) {
        if (context == null || objects == null) return;
        SharedPreference.setString(context, LOCAL_CITIES, new Gson().toJson(objects));
    }

    public void insertFamousCity(Context context, List<FamousCity> cities) {
        if (context == null || cities == null) return;
        String json = new Gson().toJson(cities);
        DebugLog.logd("cities: " + cities.size());
        SharedPreference.setString(context, FAMOUS_CITIES, json);
    }

    /**
     * A null context, a missing or empty preference, or malformed JSON gives a new empty list;
     * otherwise the list parsed by Gson is returned.
     */
    public List<LocalCity> getLocalCities(Context context) {
        List<LocalCity> localCities;
        try {
            if (context != null) {
                String json = SharedPreference.getString(context, LOCAL_CITIES, "");
                if (!json.isEmpty()) {
                    localCities = new ArrayList<>();
                    if (!json.isEmpty()) {
                        Type listType = new TypeToken<List<LocalCity>>() {
                        }.getType();
                        localCities = new Gson().fromJson(json, listType);
                    }
                    return localCities;
                }
            }
        } catch (JsonSyntaxException ignored) {}
        localCities = new ArrayList<>();
        return localCities;
    }

    /**
     * Works like getLocalCities, but any exception, not only a JSON syntax error, is logged and
     * gives an empty list.
     */
    public List<FamousCity> getFamousCities(Context context) {
        List<FamousCity> cities;
        try {
            if (context != null) {
                String json = SharedPreference.getString(context, FAMOUS_CITIES, "");
                if (!json.isEmpty()) {
                    cities = new ArrayList<>();
                    if (!json.isEmpty()) {
                        Type listType = new TypeToken<List<FamousCity>>() {}.getType();
                        cities = new Gson().fromJson(json, listType);
                    }
                    return cities;
                }
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }
        cities = new ArrayList<>();
        return cities;
    }

    public interface SearchLocalListener {
        void onSuccess(String key_search, List<Address> addresses);
    }

    /**
     * The listener is called on the main thread from onPostExecute and receives the original,
     * unnormalized txt_search along with the list.
     */
    public void searchLocal(Context context, String txt_search, SearchLocalListener listener) {
        AsyncTask<Object, Object, List<Address>> task = new AsyncTask<Object, Object, List<Address>>() {
            @Override
            protected List<Address> doInBackground(Object... params) {
                // Results are ordered as past-search hits, then famous cities, then local cities;
                // duplicates across these sources are not removed, so a city found both ways
                // appears twice.
                final List<Address> addressList = new ArrayList<>();

                // addresses found by earlier searches and stored locally
                searchAddressHaveBeenSearchedInLocal(context, txt_search, addressList);

                // famous and local cities stored locally
                List<FamousCity> cities = getFamousCities(context);
                List<LocalCity> local = getLocalCities(context);
                for (int i = 0; i < cities.size(); i++) {
                    // search_name is compared as stored, while the query goes through
                    // normalizeText, so a city matches only if its search_name is already in the
                    // form normalizeText produces, apart from letter case.
                    if (isMatch(cities.get(i).search_name, WeatherUtils.normalizeText(txt_search))) {
                        Address address = new Address();
                        // Only the coordinates and the display name are copied; other Address
                        // fields keep their defaults.
                        Location location = new Location(cities.get(i).latitude, cities.get(i).longitude);
                        address.setFormatted_address(cities.get(i).address_name);
                        address.setGeometry(new Geometry(location));
                        addressList.add(address);
                    }
                }
                for (int i = 0; i < local.size(); i++) {
                    if (isMatch(local.get(i).search_name, WeatherUtils.normalizeText(txt_search))) {
                        Address address = new Address();
                        Location location = new Location(local.get(i).latitude, local.get(i).longitude);
                        address.setFormatted_address(local.get(i).address_name);
                        address.setGeometry(new Geometry(location));
                        addressList.add(address);
                    }
                }
                return addressList;
            }

            @Override
            protected void onPostExecute(List<Address> addresses) {
                super.onPostExecute(addresses);
                if (listener != null) {
                    listener.onSuccess(txt_search, addresses);
                }
            }
        };
        // executeParallel runs the task on the shared thread pool, so overlapping searches can run
        // at once and their listeners may fire in any order.
        AsyncTaskCompat.executeParallel(task);
    }

    /**
     * Collects the ids whose stored name or stored search key matches the query into a set, so an
     * id hit through both maps yields one Address. Each id is then looked up in the
     * ADDRESS_SEARCHED object and turned into an Address with coordinates and a formatted name.
     * HashSet order is unspecified, so the order of these results is not stable. An id missing
     * from the root object is logged and skipped; any other failure ends the scan and keeps what
     * was already added.
     */
    public void searchAddressHaveBeenSearchedInLocal(Context context, String key_search_from_user, List<Address> addresses) {
        try {
            JSONObject rootData = getAddressSearched(context);

            HashSet<String> hashSet = new HashSet<>();

            String jsonNameAddressSearch = SharedPreference.getString(context, ADDRESS_NAME_SEARCH, "{}");
            String jsonKeySearch = SharedPreference.getString(context, ADDRESS_KEY_SEARCH, "{}");

            JSONObject mapAddressName = new JSONObject(jsonNameAddressSearch);
            JSONObject mapKeySearch = new JSONObject(jsonKeySearch);

            Iterator<String> iterator = mapAddressName.keys();
            while (iterator.hasNext()) {
                String keyName = iterator.next();
                // Stored keys were normalized when saved in saveAddressSearched, so only the query
                // needs normalizing here.
                if (isMatch(keyName, WeatherUtils.normalizeText(key_search_from_user))) {
                    String id_address = mapAddressName.getString(keyName);
                    hashSet.add(id_address);
                }
            }

            iterator = mapKeySearch.keys();
            while (iterator.hasNext()) {
                String keySearch = iterator.next();
                if (isMatch(keySearch, WeatherUtils.normalizeText(key_search_from_user))) {
                    String id_address = mapKeySearch.getString(keySearch);
                    hashSet.add(id_address);
                }
            }

            DebugLog.loge("hashSet: " + hashSet);

            Iterator<String> iteratorHashSet = hashSet.iterator();
            while (iteratorHashSet.hasNext()) {
                String idAddress = iteratorHashSet.next();
                try {
                    Type listType = new TypeToken<SearchAddressEntity>() {}.getType();
                    SearchAddressEntity addressEntity = new Gson()
                            .fromJson(String.valueOf(rootData.getJSONObject(idAddress)), listType);
                    Address address = new Address();
                    Location location = new Location(addressEntity.latitude, addressEntity.longitude);
                    address.setFormatted_address(addressEntity.address_name);
                    address.setGeometry(new Geometry(location));
                    addresses.add(address);
                } catch (JSONException e) {
                    DebugLog.loge(e);
                }
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /**
     * True when the query, lowercased and trimmed, appears at the start of a word in address,
     * where a word starts at the beginning of the string or after a space. Example: address "ha
     * noi" with search "Noi " gives " ha noi" containing " noi", so true; search "oi" gives " oi",
     * which is not found, so false. A blank query matches every address.
     */
    final boolean isMatch(String address, String search) {
        return (" " + address.toLowerCase()).contains(" " + search.toLowerCase().trim());
    }

    /**
     * Each result gets the id latitude+"ll"+longitude; for example, a result at 21.02, 105.85 gets
     * "21.02ll105.85". The result JSON is stored under that id, and both its normalized address
     * name and the normalized search key point to it. Because the search key is written once per
     * result, after the loop it points only to the last result of this search, and a later result
     * with the same name replaces the earlier name entry.
     */
    public void saveAddressSearched(Context context, SearchAddress searchAddress) {
        try {
            if (context == null || searchAddress == null || searchAddress.results == null) return;
            String jsonRootData = SharedPreference.getString(context, ADDRESS_SEARCHED, "{}");
            String jsonNameAddressSearch = SharedPreference.getString(context, ADDRESS_NAME_SEARCH, "{}");
            String jsonKeySearch = SharedPreference.getString(context, ADDRESS_KEY_SEARCH, "{}");

            JSONObject rootData = new JSONObject(jsonRootData);
            JSONObject mapAddressName = new JSONObject(jsonNameAddressSearch);
            JSONObject mapKeySearch = new JSONObject(jsonKeySearch);

            // Nothing is written until every result is processed, so an exception partway through
            // leaves all three preferences unchanged.
            for (int i = 0; i < searchAddress.results.size(); i++) {
                String json = new Gson().toJson(searchAddress.results.get(i));
                StringBuilder keySearch = new StringBuilder();
                keySearch.append(searchAddress.results.get(i).latitude).append("ll")
                        .append(searchAddress.results.get(i).longitude);
                rootData.put(keySearch.toString().trim(), new JSONObject(json));
                mapAddressName.put(WeatherUtils.normalizeText(searchAddress.results.get(i).address_name), keySearch.toString().trim());
                mapKeySearch.put(WeatherUtils.normalizeText(searchAddress.key), keySearch.toString().trim());
            }
            DebugLog.logd("rootData: " + rootData);
            DebugLog.logd("mapAddressName: " + mapAddressName);
            DebugLog.logd("mapKeySearch: " + mapKeySearch);
            SharedPreference.setString(context, ADDRESS_SEARCHED, rootData.toString());
            SharedPreference.setString(context, ADDRESS_NAME_SEARCH, mapAddressName.toString());
            SharedPreference.setString(context, ADDRESS_KEY_SEARCH, mapKeySearch.toString());
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /**
     * Returns an empty object, never null, for a null context or stored JSON that cannot be
     * parsed.
     */
    public JSONObject getAddressSearched(Context context) {
        JSONObject rootData = new JSONObject();
        try {
            if (context != null) {
                String json = SharedPreference.getString(context, ADDRESS_SEARCHED, "{}");
                rootData = new JSONObject(json);
            }
        } catch (Exception ignored) {}
        return rootData;
    }

    /**
     * Both coordinates are parsed to double before the key is built, so latitude "21" and latitude
     * 21.0 both give "21.0"; for example, "21" and 105.8 give the key "21.0,105.8". A non-numeric
     * value throws NumberFormatException, which is logged, and nothing is saved.
     */
    public void saveWeatherData(Context context, Object latitude, Object longitude,
                                WeatherEntity weatherEntity) {
        if (context == null || weatherEntity == null) return;
        try {
            // Each save rewrites the full WEATHER_DATA blob, and no method here removes entries,
            // so the blob grows with each new key.
            String json = SharedPreference.getString(context, WEATHER_DATA, "{}");
            JSONObject root_data = new JSONObject(json);
            double lat = Double.parseDouble(String.valueOf(latitude));
            double lng = Double.parseDouble(String.valueOf(longitude));
            String keyData = lat + "," + lng;
            DebugLog.logd("saveWeatherData: " + keyData);
            String weatherJson = new Gson().toJson(weatherEntity);
            root_data.put(keyData, new JSONObject(weatherJson));
            SharedPreference.setString(context, WEATHER_DATA, root_data.toString());
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /**
     * Stores under the exact caller key, with no coordinate parsing; read it back with
     * getWeatherData(context, key).
     */
    public void saveWeatherData(Context context, String key, WeatherEntity weatherEntity) {
        if (context == null || weatherEntity == null) return;
        try {
            String json = SharedPreference.getString(context, WEATHER_DATA, "{}");
            JSONObject root_data = new JSONObject(json);
            DebugLog.logd("saveWeatherData: " + key);
            String weatherJson = new Gson().toJson(weatherEntity);
            root_data.put(key, new JSONObject(weatherJson));
            SharedPreference.setString(context, WEATHER_DATA, root_data.toString());
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    public void saveWeatherData(Context context, Object latitude, Object longitude,
                                String weatherDataString) {
        // The key uses the raw text of latitude and longitude, so "21" gives "21,…" while the
        // double-parsing getWeatherData looks for "21.0,…"; it finds this entry only when the raw
        // text already equals the double's text.
        if (context == null || weatherDataString == null || weatherDataString.isEmpty()) return;
        try {
            String json = SharedPreference.getString(context, WEATHER_DATA, "{}");
            JSONObject root_data = new JSONObject(json);
            String keyData = latitude + "," + longitude;
            // weatherDataString must be a JSON object; any other text throws JSONException, which
            // is logged, and nothing is saved.
            root_data.put(keyData, new JSONObject(weatherDataString));
            SharedPreference.setString(context, WEATHER_DATA, root_data.toString());
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /**
     * Returns null for a null context, a missing entry, or any parse failure, so callers treat
     * null as no cached data.
     */
    public WeatherEntity getWeatherData(Context context, Object latitude, Object longitude) {
        try {
            if (context != null) {
                String json = SharedPreference.getString(context, WEATHER_DATA, "{}");
                JSONObject root_data = new JSONObject(json);
                double lat = Double.parseDouble(String.valueOf(latitude));
                double lng = Double.parseDouble(String.valueOf(longitude));
                String keyData = lat + "," + lng;
                if (root_data.has(keyData)) {
                    DebugLog.logd("Exist data for: " + keyData);
                    Type listType = new TypeToken<WeatherEntity>() {}.getType();
                    return new Gson().fromJson(String.valueOf(root_data.get(keyData)), listType);
                }
            }
        } catch (Exception ignored) {}
        return null;
    }

    public WeatherEntity getWeatherData(Context context, String key) {
        try {
            if (context != null) {
                String json = SharedPreference.getString(context, WEATHER_DATA, "{}");
                JSONObject root_data = new JSONObject(json);
                if (root_data.has(key)) {
                    DebugLog.logd("Exist data for: " + key);
                    Type listType = new TypeToken<WeatherEntity>() {}.getType();
                    return new Gson().fromJson(String.valueOf(root_data.get(key)), listType);
                }
            }
        } catch (Exception ignored) {}
        return null;
    }

    /*-----------------------------Hourly Weather By Time-------------------------------------------------------------------*/

    public void saveHourlyWeatherData(Context context, Object dayString, WeatherEntity weatherEntity) {
        // Kept in its own JSON object under String.valueOf(dayString), so Integer 5 and the string
        // "5" share one entry; saving the same day again replaces it.
        if (context == null || weatherEntity == null) return;
        try {
            String json = SharedPreference.getString(context, HOURLY_WEATHER_DATA_BY_TIME, "{}");
            JSONObject root_data = new JSONObject(json);
            String day = String.valueOf(dayString);
            DebugLog.logd("saveWeatherData: " + day);
            String weatherJson = new Gson().toJson(weatherEntity);
            root_data.put(day, new JSONObject(weatherJson));
            SharedPreference.setString(context, HOURLY_WEATHER_DATA_BY_TIME, root_data.toString());
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /**
     * Reads what saveHourlyWeatherData wrote for the same String.valueOf(dayString); returns null
     * when there is no entry or on any failure.
     */
    public WeatherEntity getHourlyWeatherData(Context context, Object dayString) {
        try {
            if (context != null) {
                String json = SharedPreference.getString(context, HOURLY_WEATHER_DATA_BY_TIME, "{}");
                JSONObject root_data = new JSONObject(json);
                String day = String.valueOf(dayString);
                if (root_data.has(day)) {
                    DebugLog.logd("Exist data for: " + day);
                    Type listType = new TypeToken<WeatherEntity>() {}.getType();
                    return new Gson().fromJson(String.valueOf(root_data.get(day)), listType);
                }
            }
        } catch (Exception ignored) {}
        return null;
    }
}
