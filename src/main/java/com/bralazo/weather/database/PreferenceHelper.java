package com.bralazo.weather.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

/**
 * Setting preference
 *
 */
public class PreferenceHelper {
    private static final String PREFERENCE_NAME = "preference";
    private static final String RADAR_TYPE = "RADAR_TYPE";
    private static Context context;
    private static String TAG = PreferenceHelper.class.getSimpleName();

    /**
     * Getting shared preference
     *
     * @return SharedPreferences
     */
    private static SharedPreferences getPreference() {
        // Uses the static context field, which nothing in this class assigns; callers pass a
        // Context to every public method instead.
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    private PreferenceHelper() {

    }

    /**
     * Allows to save boolean value
     *
     * @param key         Property name
     * @param value       Property value
     * @param mainContext Application context
     */
    public static void saveBooleanSPR(String key, boolean value, Context mainContext) {
        // Each boolean is stored in its own preferences file named after the key, not in the
        // default file, so getBooleanSPR must open the same file and the string helpers can never
        // see these values.
        SharedPreferences.Editor editor = mainContext.getSharedPreferences(key, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Allows to retrieve boolean value
     *
     * @param key         Property name
     * @param mainContext Application context
     * @return Boolean value
     */
    public static boolean getBooleanSPR(String key, Context mainContext) {
        // Reads the per-key file written by saveBooleanSPR; a key never saved there returns false.
        SharedPreferences preferences = mainContext.getSharedPreferences(key, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, false);
    }

    /**
     * Allows to save String value
     *
     * @param key          Property name
     * @param stringToSave Property value
     * @param mainContext  Application context
     */
    public static void saveStringSPR(final String key, final String stringToSave, Context mainContext) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mainContext);
        SharedPreferences.Editor prefsPrivateEditor = defaultSharedPreferences.edit();
        prefsPrivateEditor.putString(key, stringToSave);
        // commit writes synchronously and blocks the calling thread until the value is on disk.
        prefsPrivateEditor.commit();
    }

    /**
     * Allows to convert object to JSON and save it as a String.
     *
     * @param object      An object to add in shared preferences
     * @param key         Identifier of object
     * @param mainContext Application context
     */
    public static void saveObjectSPR(Object object, String key, Context mainContext) {
        Gson mGson = new Gson();
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mainContext);
        SharedPreferences.Editor prefsPrivateEditor = defaultSharedPreferences.edit();
        // The object is stored as its Gson JSON text under the key in the default preferences
        // file.
        String json = mGson.toJson(object);
        prefsPrivateEditor.putString(key, json);
        prefsPrivateEditor.commit();
    }

    /**
     * Allow to retrieve and parse object from JSON representation
     *
     * @param key         Identifier of an object.
     * @param mainContext Application context
     * @return An object that was stored
     */
    public static Object getObjectSPR(final String key, Type typeToken, Context mainContext) {
        Object storedObject = null;
        try {
            Gson mGson = new Gson();
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mainContext);
            // A missing key yields an empty string, which Gson parses to null, so callers must
            // handle a null result.
            String persistedString = defaultSharedPreferences.getString(key, "");
            storedObject = mGson.fromJson(persistedString, typeToken);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return storedObject;
    }

    /**
     * Allows to retrieve String value
     *
     * @param key         Property name
     * @param mainContext Application context
     * @return String value
     */
    public static String getStringKey(final String key, Context mainContext) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mainContext);
        // A missing key returns "fail", which Boolean.parseBoolean reads as false.
        String extractedText = defaultSharedPreferences.getString(key, "fail");
        return extractedText;
    }

    /**
     * Allows to save Int value
     *
     * @param key      The name of the preference.
     * @param intValue The new value for the preference.
     * @param context  Application context
     */
    public static void saveIntSPR(String key, int intValue, Context context) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefsPrivateEditor = defaultSharedPreferences.edit();
        prefsPrivateEditor.putInt(key, intValue);
        prefsPrivateEditor.commit();
    }

    /**
     * Allows to retrieve int value
     *
     * @param key     Property name
     * @param context Application context
     * @return Int value
     */
    public static int getIntSPR(String key, Context context) {
        int storedValue = 0;
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key reads as 0, the same as a stored 0.
        storedValue = defaultSharedPreferences.getInt(key, 0);
        return storedValue;
    }

    /**
     * Save new value in shared preferences instead of the previous one.
     *
     * @param context Application context
     * @param apiKey  API key
     */
    public static void saveApiKeyFindLocation(Context context, String apiKey) {
        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor mEditor = mPreferences.edit();
        mEditor.putString("API_KEY", apiKey);
        mEditor.commit();

    }

    /**
     * Retrieve API key from preferences.
     *
     * @param context Application context
     * @return api key
     */
    public static String getApiKeyFindLocation(Context context) {
        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // An empty string means no key has been saved.
        String key = mPreferences.getString("API_KEY", "");
        return key;
    }

    /**
     * Get selected radar type from shared preferences.
     *
     * @param context Application context
     * @return Radar type
     */
    public static String getRadarType(Context context) {
        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // TEMPERATURE is returned until a radar type is saved.
        String mProperRadarType = mPreferences.getString(RADAR_TYPE, "TEMPERATURE");
        return mProperRadarType;
    }

    /**
     * Save new value in shared preferences instead of the previous one.
     *
     * @param context   Application context
     * @param radarType Radar type
     */
    public static void setRadarType(Context context, String radarType) {
        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor mEditor = mPreferences.edit();
        mEditor.putString(RADAR_TYPE, radarType);
        mEditor.commit();
    }
}
