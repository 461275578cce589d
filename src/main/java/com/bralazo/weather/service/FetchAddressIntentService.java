/*
 * Turns the Location in the intent into a place name with the platform Geocoder, joining every
 * address line into a full name and the last two lines into a short name. The user's full-address
 * setting chooses which of the two goes to the caller's ResultReceiver, with code 0. Both names
 * are then cached in CityRepository, keyed by coordinates formatted to four decimals. When
 * geocoding yields nothing or throws, sendLocationAddress replies from that cache instead, or
 * sends code 1 with "No address found".
 */
package com.bralazo.weather.service;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.bralazo.weather.common.CityRepository;
import com.bralazo.weather.common.WeatherUtils;
import com.bralazo.weather.models.GeoPlace;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FetchAddressIntentService extends IntentService {

    /**
     * Read from the intent on each run; deliverResult needs it to be set before any result is
     * sent.
     */
    protected ResultReceiver resultReceiver;

    public FetchAddressIntentService() {
        super("FetchAddressIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String strAdrresss = "";
        Location location = null;
        if (intent == null) {
            return;
        }
        try {
            // A missing location makes getLatitude throw. The inner catch then calls
            // sendLocationAddress, which throws again, so the outermost catch ends the run with no
            // result sent.
            location = intent.getParcelableExtra("com.bralazo.weather.LOCATION_DATA_EXTRA");
            try {
                Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                resultReceiver = intent.getParcelableExtra("com.bralazo.weather.RECEIVER");
                List<Address> addresses = null;
                try {
                    // Only one result is requested. I/O and argument errors leave addresses null,
                    // which sends control to the cached lookup below.
                    addresses = geocoder.getFromLocation(location.getLatitude(),
                            location.getLongitude(), 1);
                } catch (IOException | IllegalArgumentException ioException) {

                }


                // "#.####" keeps at most four decimals and drops trailing zeros: 10.123456 becomes
                // "10.1235" and 10.5 becomes "10.5". sendLocationAddress and LocationService use
                // the same pattern, so the cache keys match.
                DecimalFormat df = new DecimalFormat("#.####");
                if (addresses == null || addresses.size() == 0) {
                    sendLocationAddress(location);
                    return;
                } else {
                    Address address = addresses.get(0);
                    ArrayList<String> addressFragments = new ArrayList<>();
                    // If reading a line throws, the lines collected so far are still used.
                    try {
                        // Every address line, from line 0, is part of the text.
                        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                            addressFragments.add(address.getAddressLine(i));
                        }
                    } catch (Exception e) {
                    }
                    try {
                        ArrayList<String> shortAddressFragments = new ArrayList<>();
                        // The short name exists only with three or more lines: ["a", "b", "c"]
                        // gives "b, c". With two or fewer lines it stays empty, so a disabled
                        // full-address setting delivers "".
                        if (addressFragments.size() > 2) {
                            shortAddressFragments.add(addressFragments.get(addressFragments.size() - 2));
                            shortAddressFragments.add(addressFragments.get(addressFragments.size() - 1));
                        }
                        strAdrresss = TextUtils.join(", ", addressFragments);
                        String shortName = TextUtils.join(", ", shortAddressFragments);


                        if (!WeatherUtils.isFullAddressEnabled(this)) {
                            deliverResult(0, (shortName));
                        } else {
                            deliverResult(0, strAdrresss);
                        }

                        GeoPlace place = new GeoPlace();
                        place.latitude = df.format(location.getLatitude());
                        place.longitude = df.format(location.getLongitude());
                        place.full_address_name = strAdrresss;
                        place.short_address_name = shortName;

                        // The cache is written after the result is delivered, so a later lookup of
                        // these coordinates can answer without the Geocoder.
                        CityRepository.saveGeoPlace(this, place);
                    } catch (Exception e) {
                        try {
                            // Any failure while joining, delivering or saving falls back to the
                            // cached name; a second failure there is ignored.
                            sendLocationAddress(location);
                        } catch (Exception ignored) {
                        }
                    }


                }

            } catch (Exception ex) {
                sendLocationAddress(location);
            }
        } catch (Exception e) {
        }
    }

    private void sendLocationAddress(Location location) {
        DecimalFormat df = new DecimalFormat("#.####");
        GeoPlace place = CityRepository.loadGeoPlace(this, df.format(location.getLatitude()), df.format(location.getLongitude()));
        if (place != null) {
            if (!WeatherUtils.isFullAddressEnabled(this)) {
                deliverResult(0, (place.short_address_name));
            } else {
                deliverResult(0, (place.full_address_name));
            }
        } else {
            // Code 1 is sent only here, when neither the Geocoder nor the cache has a name.
            deliverResult(1, ("No address found"));
        }
    }

    private void deliverResult(int resultCode, String message) {
        Bundle bundle = new Bundle();
        // The message travels under this key, which the receiver reads on its side.
        bundle.putString("com.bralazo.weather.RESULT_DATA_KEY", message);
        resultReceiver.send(resultCode, bundle);
    }
}
