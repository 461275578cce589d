/*
 * Long-lived Service that keeps weather widgets current. onCreate builds the LocationFinder and a
 * WeatherRequestManager reporting to this service, queues a 30-minute refresh message and
 * registers TimeTickReceiver. A start intent carrying WIDGET_REFRESH passes its Address to
 * loadWeatherForAddress, which, online with the screen on, starts a current-location lookup,
 * redraws widgets from database weather under 30 minutes old, or requests new data. onSuccess
 * stores weather and updates widgets, or turns an IP location reply into the current Address and
 * loads it; onError marks ids without cached data as failed. handleMessage redraws widgets and
 * requeues itself until onDestroy cancels.
 */
package com.bralazo.weather.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.bralazo.weather.R;
import com.bralazo.weather.common.PermissionHelper;
import com.bralazo.weather.common.WeatherUtils;
import com.bralazo.weather.database.LocalDataStore;
import com.bralazo.weather.database.PreferenceHelper;
import com.bralazo.weather.models.Location.Address;
import com.bralazo.weather.models.Location.Geometry;
import com.bralazo.weather.models.LocationNetwork;
import com.bralazo.weather.models.weather.WeatherEntity;
import com.bralazo.weather.network.LocationFinder;
import com.bralazo.weather.network.WeatherListener;
import com.bralazo.weather.network.WeatherRequestManager;
import com.bralazo.weather.network.WeatherRequestType;
import com.bralazo.weather.widgets.WidgetUpdater;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.lang.reflect.Type;

/**
 * Weather widget service
 */

public class WidgetService extends Service implements Handler.Callback,
        WeatherListener {
    Context context;
    private LocationFinder locationFinder;
    private WeatherRequestManager networkRequest;
    /**
     * Message code of the periodic refresh, so scheduling and cancelling touch only that message.
     */
    private final int refreshWhat = 22;
    private Handler handler;
    private BroadcastReceiver timeTickReceiver = new TimeTickReceiver(this);

    public WidgetService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        locationFinder = new LocationFinder(this);
        networkRequest = new WeatherRequestManager(this);
        // 30 * 60 * 1000 = 1800000 ms, so the first refresh comes half an hour after creation.
        scheduleRefresh(30 * 60 * 1000);
        try {
            // A failed registration is swallowed, and the matching unregister in onDestroy is
            // guarded the same way.
            registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        } catch (Exception e) {
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle extras = null;
            if (intent != null && intent.getExtras() != null) {
                try {
                    extras = intent.getExtras();
                    if (extras.containsKey("WIDGET_REFRESH")) {
                        // A missing address makes the log line throw; the catch logs it and the
                        // refresh is skipped.
                        Address address = (Address) extras
                                .getSerializable("ADDRESS_ENTITY");
                        DebugLog.logd("WIDGET_REFRESH MANUAL: " + address.getFormatted_address());
                        loadWeatherForAddress(address);
                    }
                } catch (Exception e) {
                    DebugLog.loge(e);
                }
            }
        }
        // The start result is whatever Service returns by default.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Pending refresh messages are dropped first so handleMessage does not run after the
        // service is gone.
        cancelRefresh();
        try {
            unregisterReceiver(timeTickReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * Load weather data for address from
     * network or database.
     *
     * @param address add to get data
     */
    public void loadWeatherForAddress(final Address address) {
        // Nothing happens offline or for a null address.
        if (UtilsLib.isNetworkConnect(context) && address != null) {
            DebugLog.logd("address_id: " + address.getFormatted_address());
            // If PowerManager cannot be queried, the screen is taken as on.
            boolean isScreenOn = true;
            try {
                PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);

                // isInteractive from Lollipop, isScreenOn before it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    isScreenOn = powerManager.isInteractive();
                } else {
                    isScreenOn = powerManager.isScreenOn();
                }
            } catch (Exception e) {
            }
            if (isScreenOn) {
                // A current-location address without coordinates starts a lookup instead of a
                // fetch; LocationService is also started when location permission is granted.
                if (address.isCurrentAddress && address.getGeometry() == null) {
                    locationFinder.findAddress(context);
                    if (PermissionHelper.getInstance().hasLocationPermission(context)) {
                        Intent findCurrent = new Intent(
                                context, LocationService.class);
                        context.startService(findCurrent);
                    }
                } else {
                    // Every other address is expected to carry geometry with a location.
                    double lat = address.getGeometry().getLocation().getLat();
                    double lon = address.getGeometry().getLocation().getLng();
                    WeatherEntity weatherEntity = LocalDataStore.getInstance().getWeatherData(context, lat, lon);

                    // A coordinate of exactly 0 on either axis skips both the cache and the
                    // request.
                    if (lat != 0 && lon != 0) {
                        // Thirty minutes is 1800000 ms: data stamped 20 minutes ago redraws the
                        // widgets from the database, data stamped 40 minutes ago sends a request.
                        if (weatherEntity != null && System.currentTimeMillis() - weatherEntity.getUpdatedTime() < 30 * 60 * 1000) {
                            WidgetUpdater.update(WeatherUtils.buildLocationKey(lat,
                                    lon));
                            // A second widget pass runs through WidgetUpdateRunnable one second
                            // later.
                            new Handler().postDelayed(new WidgetUpdateRunnable(this), 1000);
                        } else {
                            // The tag is the coordinates joined by a comma, for example
                            // 10.5,106.7.
                            networkRequest.setTag(lat + "," + lon);
                            networkRequest.fetchWeatherIfStale30Min(lat, lon, 0);
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onSuccess(WeatherRequestType weatherRequestType, String response, String address_id) {
        // Weather replies are parsed, stamped with the current time and stored under address_id; a
        // parse failure does nothing further.
        if (weatherRequestType.equals(WeatherRequestType.WEATHER_REQUEST)) {
            WeatherEntity weatherEntity = WeatherUtils.parseWeather(response);
            if (weatherEntity != null) {
                weatherEntity.setUpdatedTime(System.currentTimeMillis());
                // A null id skips storage, but WidgetUpdater.update still runs with it.
                if (address_id != null) {
                    LocalDataStore.getInstance().saveWeatherData(context, address_id, weatherEntity);
                }
                WidgetUpdater.update(address_id);
                new Handler().postDelayed(new WidgetUpdateRunnable(this), 1000);
                // A successful reply clears an earlier failure mark for this id.
                if (WidgetUpdater.failedIds.contains(address_id)) {
                    WidgetUpdater.failedIds.remove(address_id);
                }
            }
        } else if (weatherRequestType.equals(WeatherRequestType.CURRENT_LOCATION_IP)) {
            // parseLocation returns null on bad input; getCity then throws, the catch sets the
            // fallback text, and the address keeps no geometry and is not saved, so
            // loadWeatherForAddress takes the current-location lookup path again.
            LocationNetwork locationNetwork = parseLocation(response);
            Address address = new Address();
            address.isCurrentAddress = true;
            try {
                address.setFormatted_address(locationNetwork.getCity() + "," + locationNetwork.getCountry());
                address.setGeometry(new Geometry(new com.bralazo.weather.models.Location.Location(locationNetwork.getLatitude(), locationNetwork.getLongitude())));
                PreferenceHelper.saveObjectSPR(address, "KEY_OBJECT_ADDRESS", context);
            } catch (Exception ex) {
                address.setFormatted_address(getString(R.string.txt_advertisement));
            }
            // Widgets are redrawn with the new address before its weather is loaded.
            WeatherUtils.updateWidgets(context);
            loadWeatherForAddress(address);
        }
    }

    /**
     * Parses in two steps, text to JsonObject and then to LocationNetwork through its TypeToken;
     * any exception yields null.
     */
    private LocationNetwork parseLocation(String response) {
        LocationNetwork locationNetwork = null;
        try {
            Gson gson = new Gson();
            JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
            Type type = new LocationNetworkTypeToken(this).getType();
            locationNetwork = gson.fromJson(jsonObject, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return locationNetwork;
    }

    @Override
    public void onError(WeatherRequestType weatherRequestType, int msgCode, String address_id) {
        if (weatherRequestType.equals(WeatherRequestType.WEATHER_REQUEST)) {
            // An id is only marked failed when no weather is stored for it, so widgets with older
            // data keep showing it.
            if (LocalDataStore.getInstance().getWeatherData(context, address_id) == null) {
                WidgetUpdater.failedIds.add(address_id);
            }

            WidgetUpdater.update(address_id);
            WeatherUtils.updateWidgets(context);
        }
    }

    /**
     * Any pending refresh is removed first, so at most one is queued. The Handler is made on first
     * call and uses the calling thread's Looper, which is the main thread when onCreate calls it.
     */
    public void scheduleRefresh(long interval) {
        if (handler == null)
            handler = new Handler(this);
        handler.removeMessages(refreshWhat);
        Message msg = new Message();
        msg.what = refreshWhat;
        handler.sendMessageDelayed(msg, interval);
    }

    public void cancelRefresh() {
        if (handler != null)
            handler.removeMessages(refreshWhat);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false lets the Handler's own handleMessage run after this callback, as the
        // Handler.Callback contract defines.
        switch (msg.what) {
            case refreshWhat:
                WeatherUtils.updateWidgets(context);
                // The next refresh is queued only when context is set, which onCreate does before
                // the first message can fire.
                if (context != null)
                    scheduleRefresh(30 * 60 * 1000);
                break;
        }
        return false;
    }
}
