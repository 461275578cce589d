/*
 * Keeps an ongoing notification showing current weather for the chosen address. Each intent runs
 * updateWeather on the IntentService worker thread: it picks the current-location address or the
 * first saved one, cancels the notification when there is none, shows any database weather at
 * once, and when that data is five minutes old or more and the network is up sends a
 * NOTIFI_TEMP_WEATHER request. onSuccess parses the reply, redraws the notification and stores the
 * result. The fields weather, address and addressText carry state from updateWeather to
 * showNotification and onSuccess.
 */
package com.bralazo.weather.service;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.RemoteViews;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bralazo.weather.MainActivity;
import com.bralazo.weather.R;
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

public class NotificationService extends IntentService implements
        Response.ErrorListener, WeatherListener {

    private WeatherEntity weather;
    private Address address = new Address();
    /**
     * One fixed id, so each notify replaces the previous notification and cancel removes it.
     */
    public static final int NOTIFICATION_ID = 1122;
    /**
     * Set only in updateWeather, so a notification drawn from onSuccess reuses the label from the
     * last updateWeather call.
     */
    private String addressText;

    public NotificationService() {
        super("NotificationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        updateWeather();
    }

    /**
     * Update weather
     */
    public void updateWeather() {
        boolean isCurrent = PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", this);
        Type addressType = new NotificationAddressTypeToken(this).getType();
        // Reset to null so a missing preference or an empty list leaves no address, which cancels
        // the notification below.
        address = null;
        if (isCurrent) {
            address = (Address) PreferenceHelper.getObjectSPR("KEY_OBJECT_ADDRESS", addressType, this);
        } else {
            if (Preference.getAddressList(this) != null && Preference.getAddressList(this).size() > 0)
                address = Preference.getAddressList(this).get(0);
        }

        // No address means no notification; the branch below is then skipped too.
        if (address == null)
            NotificationManagerCompat.from(this).cancel(NOTIFICATION_ID);

        if (address != null && address.getGeometry() != null && address.getGeometry().getLocation() != null) {
            addressText = address.getFormatted_address();
            double lat = address.getGeometry().getLocation().getLat();
            double lon = address.getGeometry().getLocation().getLng();
            weather = LocalDataStore.getInstance().getWeatherData(this, lat, lon);
            // Cached weather is drawn whatever its age; only data under five minutes old (300000
            // ms) ends the call here, while older data stays visible as a fresh request is made.
            if (weather != null) {
                showNotification();
                if (System.currentTimeMillis() - weather.getUpdatedTime() < 5 * 60 * 1000) {
                    DebugLog.loge("\nUse data in DB - Data updated: "
                            + UtilsLib.getDateTime(weather.getUpdatedTime(), "dd-MM-yyyy HH:mm:ss"));
                    return;
                }
            }

            // Offline, the cached notification, if any, is left as it is.
            if (WeatherUtils.isNetworkAvailable(this)) {
                new WeatherRequestManager(
                        WeatherRequestType.NOTIFI_TEMP_WEATHER, this)
                        .fetchWeatherIfStale(lat, lon, -1);
            }
        }
    }

    /**
     * The annotation marks the method for API 16, where Notification.Builder.build appears.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showNotification() {
        boolean enable = PreferenceHelper.getBooleanSPR("KEY_NOTIFICATION_SECOND",
                this);
        // With KEY_NOTIFICATION_SECOND off, any shown notification is cancelled instead of drawn.
        if (!enable) {
            NotificationManagerCompat.from(this).cancel(NOTIFICATION_ID);
        } else {
            if (weather == null)
                return;
            Currently currently = weather.getCurrently();
            int temp;
            String strInfo;
            // The preference is a string; only the text true, in any case, picks Fahrenheit, and a
            // missing value gives Celsius.
            boolean tempF = Boolean.parseBoolean(PreferenceHelper
                    .getStringKey("KEY_TEMPERATURE", this));
            if (tempF) {
                // The stored temperature is in Fahrenheit, since the Celsius branch converts it
                // first.
                temp = (int) Math.round(currently.getTemperature());

                // strInfo is built before the remap below, so the text shows the real value while
                // only the icon level changes.
                strInfo = temp
                        + "°F ("
                        + WeatherUtils.getSummaryText(
                        currently.getSummary(), this) + ")";
                // Negative values become levels above the positive range: -5 °F gives 140 + 5 =
                // 145, so -130 to -1 map to 270 down to 141; colder readings keep their value.
                if (-130 <= temp && temp <= -1) {
                    temp = (140 - temp);
                }
            } else {
                temp = (int) Math.round(WeatherUtils.fahrenheitToCelsius(currently
                        .getTemperature()));

                strInfo = temp
                        + "°C ("
                        + WeatherUtils.getSummaryText(
                        currently.getSummary(), this) + ")";
                // Same scheme in Celsius: -5 °C gives 60 + 5 = 65, so -60 to -1 map to 120 down to
                // 61.
                if (-60 <= temp && temp <= -1) {
                    temp = (60 - temp);
                }
            }
            final RemoteViews remoteView = new RemoteViews(getPackageName(), R.layout.custom_layout_notification);
            Intent notificationIntent = new Intent(this, MainActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
            Notification.Builder builder = new Notification.Builder(this);
            // The small icon level carries the temperature shown in the status bar
            if (tempF) {
                builder.setSmallIcon(R.drawable.temp_image_f, temp);
            } else {
                builder.setSmallIcon(R.drawable.temp_image_c,
                        temp);
            }
            // setOngoing here and FLAG_NO_CLEAR below stop swipes and Clear all from removing the
            // notification.
            builder.setAutoCancel(true);
            builder.setContentIntent(contentIntent);
            builder.setContent(remoteView);
            builder.setOngoing(true);

            String currentTime = UtilsLib.getDateTime(
                    System.currentTimeMillis(), "HH:mm");
            // The 24-hour HH:mm string is replaced by hh:mm a when the 12-hour preference is on;
            // the time is that of drawing, not of the weather data.
            if (isTwelveHourClock()) {
                currentTime = UtilsLib.getDateTime(System.currentTimeMillis(), "hh:mm a");
            }
            remoteView.setTextViewText(R.id.tv_temperature_second, strInfo);
            remoteView.setTextViewText(R.id.tv_address_second, addressText);
            remoteView.setImageViewResource(R.id.iv_large_weather, WeatherUtils.iconResource(currently.getIcon()));
            remoteView.setImageViewResource(R.id.iv_small_weather, WeatherUtils.iconResource(currently.getIcon()));
            remoteView.setTextViewText(R.id.tv_time_system, currentTime);
            Notification notification = builder.build();
            notification.flags |= Notification.FLAG_NO_CLEAR;
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(NOTIFICATION_ID, notification);
        }
    }

    /**
     * Whether the 12-hour time format is selected in the preferences
     *
     * @return true in 12hours
     */
    public boolean isTwelveHourClock() {
        // Only the stored text true selects 12-hour; a missing value gives 24-hour.
        return Boolean.parseBoolean(PreferenceHelper
                .getStringKey("KEY_TIME_FORMAT", this));
    }

    /**
     * Volley errors leave the notification as it is.
     */
    @Override
    public void onErrorResponse(VolleyError arg0) {

    }

    @Override
    public void onSuccess(WeatherRequestType weatherRequestType, String response, String address) {
        if (weatherRequestType.equals(WeatherRequestType.NOTIFI_TEMP_WEATHER)) {
            // showNotification runs before the null check: with the notification enabled and a
            // failed parse it returns without drawing, and with it disabled it cancels.
            weather = WeatherUtils.parseWeather(response);
            showNotification();
            if (weather == null) {
                return;
            }
            weather.setUpdatedTime(System.currentTimeMillis());
            // A request is only sent when address has a location, so the geometry read below is
            // present.
            if (this.address != null) {
                weather.setAddressFormatted(this.address.getFormatted_address());
                String lat = String.valueOf(this.address.getGeometry().getLocation().getLat());
                String lon = String.valueOf(this.address.getGeometry().getLocation().getLng());
                // The coordinates are passed to this save overload as strings.
                LocalDataStore.getInstance().saveWeatherData(this, lat, lon, weather);
            }
        }
    }

    /**
     * Request errors are ignored; the last drawn notification stays.
     */
    @Override
    public void onError(WeatherRequestType weatherRequestType, int msgCode, String address) {
    }
}
