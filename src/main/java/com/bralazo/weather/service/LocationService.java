/*
 * A started service that gets a single high-accuracy fix from the fused location provider through
 * GoogleApiClient and turns it into a place name. onCreate builds the client and registers a
 * provider-change receiver, onStartCommand reconnects, onConnected requests one update, and
 * onLocationChanged stores lastLocation and starts FetchAddressIntentService, whose reply reaches
 * AddressResultReceiver. An HTTP geocode path (requestAddress and onSuccess) instead stores an
 * Address under KEY_OBJECT_ADDRESS, caches a GeoPlace, may schedule notifications and sends the
 * service broadcast. Failure paths send the same broadcast, so waiting components stop waiting.
 */
package com.bralazo.weather.service;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.LocationSource;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.bralazo.weather.common.CityRepository;
import com.bralazo.weather.common.WeatherUtils;
import com.bralazo.weather.database.PreferenceHelper;
import com.bralazo.weather.models.CurrentLocation.AddressLocation;
import com.bralazo.weather.models.CurrentLocation.Components;
import com.bralazo.weather.models.CurrentLocation.CurrentLocation;
import com.bralazo.weather.models.GeoPlace;
import com.bralazo.weather.models.Location.Address;
import com.bralazo.weather.models.Location.Geometry;
import com.bralazo.weather.network.ApiRequest;
import com.bralazo.weather.network.UrlBuilder;
import com.bralazo.weather.network.WeatherListener;
import com.bralazo.weather.network.WeatherRequestType;
import com.utility.DebugLog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class LocationService extends Service implements Response.ErrorListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, LocationSource.OnLocationChangedListener,
        WeatherListener {

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, or
     * unregistering throws.
     */
    BroadcastReceiver providerReceiver = new LocationStateReceiver(this);
    /**
     * startAddressLookup sets this to true and nothing here sets it back to false. From then on,
     * every onConnected starts a lookup with whatever lastLocation holds.
     */
    protected boolean addressRequested = false;
    /**
     * Set only by onLocationChanged and null until the first fix. startFetchService sends it to
     * the lookup, and onSuccess reads its coordinates.
     */
    protected Location lastLocation;
    /**
     * Assigned in onCreate before buildGoogleApiClient runs, because that method and isGpsEnabled
     * read it.
     */
    Context context;
    private GoogleApiClient googleApiClient;
    private AddressResultReceiver resultReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;

        // The Handler is created on the thread running onCreate, so address results are delivered
        // there.
        resultReceiver = new AddressResultReceiver(this, new Handler());
        buildGoogleApiClient();
        registerReceiver(providerReceiver,
                new IntentFilter("android.location.PROVIDERS_CHANGED"));
    }


    /**
     * The client is built only when Play services reports SUCCESS. Otherwise googleApiClient stays
     * null, connectApiClient does nothing and the completion broadcast is sent.
     */
    protected synchronized void buildGoogleApiClient() {
        try {
            int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
            if (status == ConnectionResult.SUCCESS) {
                googleApiClient = new GoogleApiClient.Builder(context).addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(LocationServices.API).build();
            } else {
                notifyLocationUnavailable();
            }

        } catch (Exception e) {
            // Any error while building the client is reported with the same broadcast as
            // notifyLocationUnavailable.
            sendBroadcast(new Intent(
                    "com.dailyforecast.weather.location.service"));

        }
    }

    final void connectApiClient() {
        // Each start drops an existing connection and connects again, so every onStartCommand
        // leads to a new onConnected and a new location request.
        disconnectApiClient();

        if (googleApiClient == null) {
            buildGoogleApiClient();
        }
        if (googleApiClient != null) {
            googleApiClient.connect();
        }

    }

    private void disconnectApiClient() {

        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    @Override
    public int onStartCommand(
            Intent intent, int flags,
            int startId) {
        connectApiClient();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(providerReceiver);
        disconnectApiClient();
        super.onDestroy();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        try {

            if (context != null) {
                final boolean hasLocationPermission = hasLocationPermission(context);
                if (hasLocationPermission) {
                    // The request ends after one update (setNumUpdates 1) and has a 10 s interval
                    // with a 1 s fastest interval. A later fix therefore needs a new connect
                    // through onStartCommand.
                    LocationRequest mLocationRequest = LocationRequest.create();
                    mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                    mLocationRequest.setInterval(10000);
                    mLocationRequest.setFastestInterval(1000);
                    mLocationRequest.setNumUpdates(1);
                    LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, mLocationRequest, this);
                } else {
                    DebugLog.loge("Location permission not granted");
                    // No fix can come, so waiting components are told at once.
                    notifyLocationUnavailable();
                }
                // This runs whether or not permission was granted, so a lookup may go out with an
                // earlier fix.
                if (addressRequested) {
                    startAddressLookup();
                }
            }
        } catch (Exception e) {
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean hasLocationPermission(Context context) {
        int hasFinePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        int hasCoarsePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);

        // Both permissions are required: holding only coarse location returns false.
        return hasFinePermission == PackageManager.PERMISSION_GRANTED && hasCoarsePermission == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // The client is reconnected right away, which runs onConnected again.
        googleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // A failed connection is reported with the shared broadcast.
        disconnectApiClient();
        sendBroadcast(new Intent(
                "com.dailyforecast.weather.location.service"));
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            lastLocation = location;
            startAddressLookup();
        }
    }

    final void requestAddressIfLocated() {
        // Without a fix nothing happens, so this is safe to call before the first location
        // arrives.
        if (lastLocation != null) {
            startAddressLookup();
        }
    }

    public boolean isGpsEnabled() {
        boolean isGpsProviderEnabled = false;
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // A missing manager or any exception leaves the result false.
            isGpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        } catch (Exception e) {
        }
        return isGpsProviderEnabled;
    }

    final void requestAddress(double lat, double lon) {
        try {
            // Without a network no request is made and nothing is broadcast; exceptions are
            // dropped the same way.
            if (WeatherUtils.isNetworkAvailable(this)) {
                new ApiRequest().sendTypedRequest(UrlBuilder.buildGeocodeUrl(lat, lon),
                        "GET_ADDRESS_FROM_LAT_LNG", true, this, WeatherRequestType.ADDRESS_DETAILS);
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A Volley error is reported with the shared broadcast.
        notifyLocationUnavailable();
    }

    @Override
    public void onSuccess(WeatherRequestType requestType, String responseMessage, String requestTag) {
        if (requestType == WeatherRequestType.ADDRESS_DETAILS) {
            if (responseMessage != null && !responseMessage.isEmpty()) {
                CurrentLocation currentLocation = parseLocation(responseMessage);
                // A null parse result or an empty results list sends the broadcast with no stored
                // address.
                if (currentLocation != null && !currentLocation.getResults().isEmpty()) {
                    try {
                        String fullName = currentLocation.getResults().get(0).getFormatted_address();
                        String shortName = formatAddress(currentLocation.getResults()
                                .get(0));
                        // When the full-address setting is off, the short name is what gets stored
                        // and broadcast, and fullName and shortName in the GeoPlace end up equal.
                        if (!WeatherUtils.isFullAddressEnabled(context)) {
                            fullName = shortName;
                        }
                        Address address = new Address();
                        // The coordinates come from lastLocation, not from the geocode reply. If
                        // there is no fix yet, this throws, the catch swallows it, and nothing is
                        // broadcast.
                        Geometry geometry = new Geometry(new com.bralazo.weather.models.Location.Location(lastLocation.getLatitude(), lastLocation.getLongitude()));
                        address.setFormatted_address(fullName);
                        address.setGeometry(geometry);
                        // AlarmService reads this same key when the current-location flag is set.
                        PreferenceHelper.saveObjectSPR(address, "KEY_OBJECT_ADDRESS", context);
                        Intent locationIntent = new Intent(
                                "com.dailyforecast.weather.location.service");
                        onAddressResolved();
                        sendBroadcast(locationIntent);
                        WeatherUtils.onLocationUpdated(context);

                        // The four-decimal format matches FetchAddressIntentService, so both paths
                        // write to the same cache key for a given fix.
                        DecimalFormat df = new DecimalFormat("#.####");
                        GeoPlace place = new GeoPlace();
                        place.latitude = df.format(lastLocation.getLatitude());
                        place.longitude = df.format(lastLocation.getLongitude());
                        place.full_address_name = fullName;
                        place.short_address_name = shortName;
                        CityRepository.saveGeoPlace(this, place);
                    } catch (Exception ex) {
                    }
                } else {
                    sendBroadcast(new Intent(
                            "com.dailyforecast.weather.location.service"));
                }
            }
        }

    }

    /**
     * Appends the region (administrative_area_level_1) and the country in the order the components
     * arrive. For example, "California" then "United States" gives "California, United States".
     */
    private String formatAddress(AddressLocation addressLocation) {
        String formattedAddress = "";
        if (addressLocation == null) {
            return formattedAddress;
        }
        try {
            StringBuilder formatAddress = new StringBuilder();
            ArrayList<Components> components = addressLocation.address_components;
            for (int i = 0; i < components.size(); i++) {
                if (components.get(i).types.contains("administrative_area_level_1")) {
                    formatAddress.append(components.get(i).long_name);
                }

                if (components.get(i).types.contains("country")) {
                    formatAddress.append(formatAddress.length() > 0 ? ", " : "").append(components.get(i).long_name);
                }
            }
            formattedAddress = formatAddress.toString();
            // This trims surrounding whitespace only. A missing region leaves the country alone,
            // for example "Japan".
            formattedAddress = formattedAddress.trim();
        } catch (Exception e) {
            DebugLog.loge(e);
            // If a list or field is missing and throws, the full formatted address is used
            // instead.
            formattedAddress = addressLocation.getFormatted_address();
        }

        return formattedAddress;
    }


    @Override
    public void onError(WeatherRequestType requestType, int errorCode, String errorMessage) {
        // Only errors from the geocode request broadcast; other request types are ignored.
        if (requestType == WeatherRequestType.ADDRESS_DETAILS) {
            notifyLocationUnavailable();
        }

    }

    private void notifyLocationUnavailable() {
        sendBroadcast(new Intent(
                "com.dailyforecast.weather.location.service"));
    }

    /**
     * The text is parsed to a JsonObject first, then mapped through the type token. Any parse
     * failure returns null, which onSuccess treats like an empty result.
     */
    private CurrentLocation parseLocation(String jsonString) {
        CurrentLocation currentLocation = null;
        try {
            Gson objectGson = new Gson();
            JsonObject data = objectGson.fromJson(jsonString, JsonObject.class);
            currentLocation = objectGson.fromJson(data, new CurrentLocationTypeToken(this).getType());
        } catch (Exception e) {
        }
        return currentLocation;
    }

    /**
     * Setting the flag first means a later reconnection repeats the lookup.
     */
    public void startAddressLookup() {
        addressRequested = true;
        startFetchService();
    }

    protected void startFetchService() {
        try {
            Intent intent = new Intent(this, FetchAddressIntentService.class);
            // These extra keys are the ones FetchAddressIntentService reads, and the receiver
            // carries its reply back to this service.
            intent.putExtra("com.bralazo.weather.RECEIVER", resultReceiver);
            intent.putExtra("com.bralazo.weather.LOCATION_DATA_EXTRA", lastLocation);
            context.startService(intent);
        } catch (Exception e) {
        }
    }


    public void onAddressResolved() {
        WeatherUtils.onLocationUpdated(this);
        // Notifications are scheduled only when the KEY_NOTIFICATION_SECOND preference is true.
        boolean notification_second = PreferenceHelper.getBooleanSPR("KEY_NOTIFICATION_SECOND", this);
        if (notification_second) {
            scheduleNotifications();
        }
    }

    private void scheduleNotifications() {
        Intent intent = new Intent(this, NotificationService.class);
        AlarmManager alarmService = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Request code 0 with FLAG_CANCEL_CURRENT replaces the previous pending intent, so
        // repeated calls keep a single alarm.
        PendingIntent pending = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // The alarm repeats every half hour starting now, and startService also runs
        // NotificationService immediately.
        alarmService.setRepeating(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis(), AlarmManager.INTERVAL_HALF_HOUR, pending);
        startService(new Intent(this, NotificationService.class));
    }
}
