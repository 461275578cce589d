/*
 * Builds one RemoteViews page per stored address for the widget's flipper. onDataSetChanged
 * reloads the address list, and getCount and getViewAt read from it. Each page looks up the
 * place's stored weather by latitude and longitude and takes the temperature, icon and local time
 * from the current conditions. Without stored weather the page shows "--" and either a loading
 * text or, for a place listed in WidgetUpdater.failedIds, an empty time line.
 */
package com.bralazo.weather.widgets;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.bralazo.weather.R;
import com.bralazo.weather.common.WeatherUtils;
import com.bralazo.weather.database.LocalDataStore;
import com.bralazo.weather.database.PreferenceHelper;
import com.bralazo.weather.models.Location.Address;
import com.bralazo.weather.models.weather.Currently;
import com.bralazo.weather.models.weather.WeatherEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The widget's pages, in the order of LocalDataStore.getAddressList (the current location
 * first): the place's name, its stored temperature in the saved unit, its icon and its time. A tap
 * fills in the place's name as KEY_LOCATION_WIDGET.
 */
class WidgetPageFactory implements RemoteViewsService.RemoteViewsFactory {
    private final Context context;
    /**
     * Empty until the first onDataSetChanged, so getCount returns 0 before then.
     */
    private List<Address> addresses = new ArrayList<>();

    WidgetPageFactory(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        // The whole list is replaced on each reload, so the pages follow the store's current order
        // and count.
        addresses = LocalDataStore.getAddressList(context);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        Address address = addresses.get(position);
        RemoteViews page = new RemoteViews(context.getPackageName(), R.layout.widget_page);
        // A missing name shows as empty text and is also the value the tap sends.
        String name = address.getFormatted_address() == null ? "" : address.getFormatted_address();
        page.setTextViewText(R.id.tv_widget_place, name);
        WeatherEntity weather = null;
        // Stays null for an address without coordinates, and the failedIds check below is then
        // made with null.
        String key = null;
        if (address.getGeometry() != null && address.getGeometry().getLocation() != null) {
            double lat = address.getGeometry().getLocation().getLat();
            double lon = address.getGeometry().getLocation().getLng();
            key = WeatherUtils.buildLocationKey(lat, lon);
            weather = LocalDataStore.getInstance().getWeatherData(context, lat, lon);
        }
        // A stored "true" picks the 12-hour clock, as in 03:05 PM. Anything else, including a
        // missing value, gives the 24-hour clock, as in 15:05.
        boolean twelveHours = Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_TIME_FORMAT", context));
        SimpleDateFormat time = new SimpleDateFormat(twelveHours ? "hh:mm a" : "HH:mm", Locale.getDefault());
        if (weather != null && weather.getCurrently() != null) {
            Currently currently = weather.getCurrently();
            // "true" means Fahrenheit, the unit the forecast comes in.
            boolean fahrenheit = Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_TEMPERATURE", context));
            // Rounds to the nearest whole degree, so a stored 71.6 in Fahrenheit shows as 72°F.
            long temperature = Math.round(fahrenheit ? currently.getTemperature() : WeatherUtils.toCelsius(currently.getTemperature()));
            page.setTextViewText(R.id.tv_widget_temperature, temperature + (fahrenheit ? "°F" : "°C"));
            page.setImageViewResource(R.id.iv_widget_icon, WeatherUtils.iconResource(currently.getIcon()));
            if (weather.getTimezone() != null) {
                // Without a timezone the time is formatted in the device's default zone.
                time.setTimeZone(TimeZone.getTimeZone(weather.getTimezone()));
            }
            page.setTextViewText(R.id.tv_widget_time, time.format(new Date()));
        } else {
            page.setTextViewText(R.id.tv_widget_temperature, "--");
            // A place whose load failed shows no loading text.
            page.setTextViewText(R.id.tv_widget_time, WidgetUpdater.failedIds.contains(key) ? ""
                    : context.getString(R.string.alert_loading_data));
        }
        // Two places with the same name send the same value to the opened screen.
        page.setOnClickFillInIntent(R.id.ll_widget_page, new Intent().putExtra("KEY_LOCATION_WIDGET", name));
        return page;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the host show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, and hasStableIds is false, so the host does not match pages
        // across reloads.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
