/*
 * Shows a weather notification for the saved location, but only when the intent's HOUR_OF_DAY
 * extra matches the current hour and the current minute is 0 to 5. refreshWeather picks the
 * address, loads cached weather and shows it at once; it asks the network only when that cache is
 * missing or older than five minutes. onSuccess then parses the reply, shows the notification
 * again and stores the data with a new timestamp. The weather, addressName and address fields
 * carry state between refreshWeather, showNotification and onSuccess.
 */
package com.bralazo.weather.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.NotificationCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bralazo.weather.MainActivity;
import com.bralazo.weather.common.WeatherUtils;
import com.bralazo.weather.database.LocalDataStore;
import com.bralazo.weather.database.Preference;
import com.bralazo.weather.database.PreferenceHelper;
import com.bralazo.weather.models.Location.Address;
import com.bralazo.weather.models.weather.Currently;
import com.bralazo.weather.models.weather.WeatherEntity;
import com.bralazo.weather.network.WeatherListener;
import com.bralazo.weather.network.WeatherRequestManager;
import com.bralazo.weather.network.WeatherRequestType;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.lang.reflect.Type;

public class AlarmService extends IntentService implements Response.ErrorListener,
        WeatherListener {

    /**
     * Set from the local cache in refreshWeather or from a parsed response in onSuccess; when
     * null, showNotification posts nothing.
     */
    private WeatherEntity weather;
    private String addressName;
    /**
     * refreshWeather sets this to null before choosing a location, so onSuccess stores a response
     * only when an address was actually found.
     */
    private Address address = new Address();

    public AlarmService() {
        super("AlarmService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("HOUR_OF_DAY")) {
            final int hourXml = intent.getExtras().getInt("HOUR_OF_DAY");
            // "HH" gives a 24-hour value, 0 to 23, so HOUR_OF_DAY must use the same range. With an
            // extra of 7, a run at 07:03 continues, while 07:06 or 08:02 returns early.
            final int houCurrent = Integer.parseInt(UtilsLib.getDateTime(System.currentTimeMillis(), "HH"));
            final int minCurrent = Integer.parseInt(UtilsLib.getDateTime(System.currentTimeMillis(), "mm"));
            DebugLog.loge("hour: " + hourXml);
            DebugLog.loge("currentHour: " + houCurrent);
            DebugLog.loge("currentMinutes: " + minCurrent);
            // Only act within the first five minutes of the scheduled hour
            if (hourXml != houCurrent) {
                return;
            }
            // The bound is inclusive: minute 5 still refreshes, minute 6 does not.
            if (minCurrent > 5) {
                return;
            }
            refreshWeather();
        }
    }

    private void showNotification() {

        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (weather != null) {

            Currently current = weather.getCurrently();

            // The value is converted to Celsius, then rounded: a converted 21.6 becomes 22, which
            // gives text such as "22°C (Clear)".
            long temperature = Math.round(WeatherUtils.toCelsius(current.getTemperature()));
            String summary = WeatherUtils.getSummaryText(current.getSummary(), this);
            String content = temperature + "°C" + " (" + summary + ")";

            int iconCode = WeatherUtils.iconResource(current.getIcon());

            // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent of this
            // kind, so a tap always opens MainActivity with the current extras.
            PendingIntent pending = PendingIntent.getActivity(this, 0, notificationIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT);


            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder noti = new NotificationCompat.Builder(this);
            noti.setContentIntent(pending);
            noti.setContentTitle(addressName);
            noti.setContentText(content);
            noti.setDefaults(Notification.DEFAULT_ALL);
            noti.setSmallIcon(iconCode);
            Notification notification = noti.build();

            // The fixed id 1100 makes each call replace the previous notification; refreshWeather
            // cancels this same id when no address is available.
            notificationManager.notify(1100, notification);
        }


    }

    private void refreshWeather() {

        // When the current-location flag is set, the address saved under KEY_OBJECT_ADDRESS is
        // used; otherwise the first entry of the saved address list is used, and an empty or null
        // list leaves address null.
        boolean isCurrent = PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", this);
        Type addressType = new AddressTypeToken(this).getType();

        address = null;

        if (isCurrent) {
            address = (Address) PreferenceHelper.getObjectSPR("KEY_OBJECT_ADDRESS",
                    addressType, this);
        } else {
            if (Preference.getAddressList(this) != null
                    && Preference.getAddressList(this).size() != 0) {
                address = Preference.getAddressList(this).get(0);
            }
        }

        // With no location, any earlier notification is removed, so it cannot show weather for a
        // place that no longer applies.
        if (address == null) {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            notificationManager.cancel(1100);
        }

        if (address != null) {
            if (address.getGeometry() != null){
                if (address.getGeometry().getLocation() !=null){
                    // The formatted address becomes the notification title; it is only assigned
                    // here.
                    addressName = address.getFormatted_address();
                    double lat = address.getGeometry().getLocation().getLat();
                    double lon = address.getGeometry().getLocation().getLng();
                    weather = LocalDataStore.getInstance().getWeatherData(this, lat,
                            lon);

                    // The cached data is shown before the freshness check, so an old value stays
                    // visible until onSuccess replaces it.
                    showNotification();

                    // Cached data younger than five minutes is used as is
                    if (weather != null
                            && (System.currentTimeMillis() - weather.getUpdatedTime()) < 300000L) {

                        DebugLog.loge("\nUse data in DB - Data updated: "
                                + UtilsLib.getDateTime(weather.getUpdatedTime(), "dd-MM-yyyy HH:mm:ss"));
                    } else {
                        if (WeatherUtils.isNetworkAvailable(this)) {
                            WeatherRequestManager manager = new WeatherRequestManager(WeatherRequestType.NOTIFI_WEATHER, this);
                            // The NOTIFI_WEATHER type is what routes the reply into the branch
                            // handled by onSuccess. With no network, the cached notification
                            // simply stays.
                            manager.fetchWeatherIfStale(lat, lon, 0L);
                        }

                    }
                }
            }
        }
    }

    /**
     * Request failures are ignored, and whatever notification was shown from cache remains.
     */
    @Override
    public void onErrorResponse(VolleyError error) {

    }

    @Override
    public void onSuccess(WeatherRequestType requestType, String responseMessage, String requestTag) {

        if (requestType.equals(WeatherRequestType.NOTIFI_WEATHER)) {

            weather = WeatherUtils.parseWeather(responseMessage);
            // showNotification skips posting by itself when parsing returned null, so it may be
            // called before the null check.
            showNotification();

            if (weather != null) {
                // This timestamp is what refreshWeather compares against its five-minute window on
                // the next run.
                weather.setUpdatedTime(System.currentTimeMillis());

                if (address != null) {
                    weather.setAddressFormatted(address.getFormatted_address());
                    String lat = String.valueOf(address.getGeometry().getLocation().getLat());
                    String lon = String.valueOf(address.getGeometry().getLocation().getLng());

                    LocalDataStore.getInstance().saveWeatherData(this, lat, lon, weather);
                }
            }
        }

    }

    @Override
    public void onError(WeatherRequestType requestType, int errorCode, String errorMessage) {

    }

}
