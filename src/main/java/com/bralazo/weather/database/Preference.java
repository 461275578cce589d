/*
 * Keeps the user's saved address list as one Gson JSON array under WEATHER_LIST in a private
 * shared-preferences file. Each change reads the whole list, edits it in memory and writes the
 * whole list back with a synchronous commit. getAddressList returns a new modifiable ArrayList,
 * which is empty when nothing has been saved yet.
 */
package com.bralazo.weather.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.bralazo.weather.models.Location.Address;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Preference {

    /**
     * Saved lists live in the preferences file with this name; changing it leaves earlier data
     * unread by this class.
     */
    public static final String PREFS_NAME = "com.dailyforecast.weather.WEATHER_APP";

    public static final String WEATHER_LIST = "WEATHER_LIST";

    public static void saveDataBase(Context context, List<Address> addressList) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        Gson gson = new Gson();
        String jsonFavorites = gson.toJson(addressList);
        editor.putString(WEATHER_LIST, jsonFavorites);
        // commit writes synchronously and blocks the calling thread until the write finishes.
        editor.commit();
    }

    public static void addDataBase(Context context, Address address) {
        List<Address> addressArrayList = getAddressList(context);
        if (addressArrayList == null) {
            addressArrayList = new ArrayList<>();
        }
        addressArrayList.add(address);
        saveDataBase(context, addressArrayList);
    }

    public static void removeDataBase(Context context, int id) {
        List<Address> addressList = getAddressList(context);
        if (addressList != null) {
            // id is a list index, not an address id; an index outside 0..size-1 throws
            // IndexOutOfBoundsException before anything is saved.
            addressList.remove(id);
            saveDataBase(context, addressList);
        }
    }

    /**
     * Removes only the first address whose formatted address exactly equals nameAddress; the list
     * is saved back even when nothing matched.
     */
    public static void removeAddressInDB(Context context, String nameAddress) {
        List<Address> addressList = getAddressList(context);
        if (addressList != null) {
            for (int i = 0; i < addressList.size(); i++) {
                if (addressList.get(i).getFormatted_address().equals(nameAddress)) {
                    addressList.remove(i);
                    break;
                }
            }
            saveDataBase(context, addressList);
        }
    }

    public static ArrayList<Address> getAddressList(Context context) {
        SharedPreferences settings;
        List<Address> addresses;
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (settings.contains(WEATHER_LIST)) {
            String jsonFavorites = settings.getString(WEATHER_LIST, null);
            Gson gson = new Gson();
            Address[] addressArray = gson.fromJson(jsonFavorites, Address[].class);
            // Arrays.asList returns a fixed-size view, so it is copied into an ArrayList to allow
            // the add and remove calls above and to satisfy the cast below.
            addresses = Arrays.asList(addressArray);
            addresses = new ArrayList<>(addresses);
        } else
            addresses = new ArrayList<>();
        return (ArrayList<Address>) addresses;
    }


}
