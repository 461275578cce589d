/*
 * Runs the app's network request classes against the local HTTP server that StandIn.start() brings
 * up, and checks what reaches a WeatherListener. Each test sends a request through
 * WeatherRequestManager, LocationFinder or ApiRequest, and then waits on the shared Answer until
 * one of its callbacks sets done. It then parses the reply with WeatherUtils or Gson, and some
 * tests also store the parsed forecast in LocalDataStore and read it back by key or by time. The
 * timeout test points the weather.host system property at a socket that never replies and counts
 * the request queue's uncancelled requests.
 */
package com.bralazo.weather.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bralazo.weather.StandIn;
import com.bralazo.weather.common.WeatherUtils;
import com.bralazo.weather.database.LocalDataStore;
import com.bralazo.weather.database.PreferenceHelper;
import com.bralazo.weather.models.CurrentLocation.CurrentLocation;
import com.bralazo.weather.models.Location.ResultSearch;
import com.bralazo.weather.models.LocationNetwork;
import com.bralazo.weather.models.weather.WeatherEntity;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

/**
 * The data jobs over HTTP to the weather service's stand-in, through the app's request classes.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherServiceTest {

    /**
     * Keeps the last callback so tests can assert on it: onError fills type and errorCode, and
     * onSuccess fills type, result and other. Both set done, which await and StandIn.idleUntil
     * poll. Neither callback clears the other fields, so a test that reuses one instance resets
     * done itself before asking again, as the timeout test does.
     */
    static class Answer implements WeatherListener {
        WeatherRequestType type;
        String result;
        String other;
        int errorCode;
        boolean done;

        @Override
        public void onError(WeatherRequestType responseType, int statusCode, String error) {
            type = responseType;
            errorCode = statusCode;
            done = true;
        }

        @Override
        public void onSuccess(WeatherRequestType responseType, String result, String other) {
            type = responseType;
            this.result = result;
            this.other = other;
            done = true;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance for each test method, so every test starts with an empty
     * Answer.
     */
    private final Answer answer = new Answer();

    @Before
    public void setUp() throws Exception {
        // Brings the server up before each test, so every request class below has a host to reach.
        StandIn.start();
    }

    /**
     * Idles until a callback has fired. The assertion turns a wait that ends with no answer into a
     * failure named "no answer", rather than a failure later when a null result is parsed.
     */
    private void await() throws Exception {
        StandIn.idleUntil(() -> answer.done);
        assertTrue("no answer", answer.done);
    }

    @Test
    public void currentForecastIsFetchedParsedAndKept() throws Exception {
        // Hanoi's coordinates, the same ones BackgroundTest uses, so the reply can be saved and
        // then read back under that location key.
        new WeatherRequestManager(answer).fetchWeatherIfStale(21.0285, 105.8542, 0);
        await();
        assertEquals(WeatherRequestType.WEATHER_REQUEST, answer.type);
        WeatherEntity entity = WeatherUtils.parseWeather(answer.result);
        // The forecast served for these coordinates carries offset "7" and 48 hourly entries. The
        // temperature bound only checks for a plausible Fahrenheit reading.
        assertEquals("7", entity.getOffset());
        assertEquals(48, entity.getHourly().getData().size());
        assertFalse(entity.getDaily().getData().isEmpty());
        double temperature = entity.getCurrently().getTemperature();
        assertTrue(temperature > 0 && temperature < 130);

        // The entity is saved by raw coordinates and read back by WeatherUtils.buildLocationKey,
        // so both paths must resolve to the same entry. The delta of 0 demands the exact
        // temperature back.
        LocalDataStore.getInstance().saveWeatherData(context, 21.0285, 105.8542, entity);
        WeatherEntity kept = LocalDataStore.getInstance().getWeatherData(context,
                WeatherUtils.buildLocationKey(21.0285, 105.8542));
        assertEquals(temperature, kept.getCurrently().getTemperature(), 0);
    }

    @Test
    public void oneDaysHoursComeBackWithTheTimeAsked() throws Exception {
        long noon = 1781265600L;
        // Asks for one day of hours at the given time; the request manager passes that time back
        // to the listener in other.
        new WeatherRequestManager(answer).requestHourlyWeather(48.8566, 2.3522, noon);
        await();
        assertEquals(WeatherRequestType.WEATHER_REQUEST_HOURLY, answer.type);
        // other holds the asked time as a decimal string. It is the key saveHourlyWeatherData
        // takes below, and getHourlyWeatherData later finds the entry by the same time as a long.
        assertEquals(String.valueOf(noon), answer.other);
        WeatherEntity entity = WeatherUtils.parseWeather(answer.result);
        assertEquals(24, entity.getHourly().getData().size());
        // The reply covers 24 hours, and its currently block is stamped with exactly the time that
        // was asked.
        assertEquals(noon, entity.getCurrently().getTime());

        LocalDataStore.getInstance().saveHourlyWeatherData(context, answer.other, entity);
        assertEquals(24, LocalDataStore.getInstance().getHourlyWeatherData(context, noon)
                .getHourly().getData().size());
    }

    @Test
    public void currentLocationByIpFetchesAndKeepsTheKeyFirst() throws Exception {
        // Finds the current place by IP. This test runs with no location key saved, so the lookup
        // must obtain one before it can answer.
        new LocationFinder(answer).findAddress(context);
        await();
        assertEquals(WeatherRequestType.CURRENT_LOCATION_IP, answer.type);
        LocationNetwork place = new Gson().fromJson(answer.result, LocationNetwork.class);
        assertFalse(place.getCity().isEmpty());
        assertTrue(place.getLatitude() != 0 || place.getLongitude() != 0);
        // The key the lookup used stays in preferences. errorsReachTheListener overwrites it to
        // make the next lookup fail.
        assertFalse(PreferenceHelper.getApiKeyFindLocation(context).isEmpty());
    }

    @Test
    public void addressSearchFindsPlacesByName() throws Exception {
        // The last argument is passed back as other, so a caller can tell which search a reply
        // belongs to.
        new ApiRequest().sendTaggedRequest(UrlBuilder.buildAddressUrl("São Paulo"), "SEARCH_ADDRESS", true,
                answer, WeatherRequestType.LOCATION_REQUEST, "São Paulo");
        await();
        assertEquals("São Paulo", answer.other);
        ResultSearch found = new Gson().fromJson(answer.result, ResultSearch.class);
        // The search returns exactly one match, and its latitude must lie within 0.1 of -23.55.
        assertEquals(1, found.getResults().size());
        assertEquals(-23.55, found.getResults().get(0).getGeometry().getLocation().getLat(), 0.1);
    }

    @Test
    public void reverseGeocodingNamesTheNearestPlace() throws Exception {
        // sendTypedRequest takes no argument to pass back, so only the type and result are checked
        // here.
        new ApiRequest().sendTypedRequest(UrlBuilder.buildGeocodeUrl(35.70, 139.70), "GET_ADDRESS_FROM_LAT_LNG", true,
                answer, WeatherRequestType.ADDRESS_DETAILS);
        await();
        CurrentLocation location = new Gson().fromJson(answer.result, CurrentLocation.class);
        // The first result is matched both by the start of its formatted address and by its first
        // address component.
        assertTrue(location.getResults().get(0).getFormatted_address().startsWith("Tokyo"));
        assertEquals("Tokyo", location.getResults().get(0).address_components.get(0).long_name);
    }

    @Test
    public void errorsReachTheListener() throws Exception {
        // An error reply carries its HTTP status.
        new ApiRequest().sendTypedRequest(StandIn.start().url() + "/api.php?param=%21", "T", true,
                answer, WeatherRequestType.ADDRESS_DETAILS);
        await();
        // The server's HTTP status reaches onError unchanged as statusCode.
        assertEquals(400, answer.errorCode);

        // A key the service never issued is refused, and the lookup fails.
        Answer refused = new Answer();
        PreferenceHelper.saveApiKeyFindLocation(context, "0000");
        new LocationFinder(refused).findAddress(context);
        // A separate Answer is needed because answer is already done from the first half, and
        // idling on it would return at once.
        StandIn.idleUntil(() -> refused.done);
        assertNull(refused.result);
        // A refused lookup gives no result at all and reports the code -101 to the listener.
        assertEquals(-101, refused.errorCode);
    }

    @Test
    public void aForecastThatNeverAnswersTimesOut() throws Exception {
        // Port 0 binds any free port. The socket never reads or writes, so a request sent to it
        // waits until its timeout.
        try (ServerSocket silent = new ServerSocket(0)) {
            // Every request built after this line goes to the silent socket.
            System.setProperty("weather.host", "http://127.0.0.1:" + silent.getLocalPort());
            // The hours asked for are given up and their request cancelled.
            new WeatherRequestManager(answer).requestHourlyWeather(1, 2, 0);
            // Advances the main looper's clock by ten seconds, so timeouts posted there fire
            // without real waiting. The asserts that follow show the hourly request ended with a
            // callback and left no live request.
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
            assertEquals(WeatherRequestType.WEATHER_REQUEST_HOURLY, answer.type);
            assertEquals(0, liveRequests());

            // A second ask while the first runs is refused at once.
            WeatherRequestManager manager = new WeatherRequestManager(answer);
            // The first call is sent and hangs on the silent socket.
            manager.fetchWeatherIfStale(1, 2, 0);
            answer.done = false;
            // With the first request still running, the second call answers synchronously, before
            // any idling.
            manager.fetchWeatherIfStale(1, 2, 0);
            assertTrue("refused", answer.done);
            answer.done = false;
            // Once idling lets the first request time out, it reports WEATHER_REQUEST with -101
            // and leaves the queue.
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
            assertTrue(answer.done);
            assertEquals(WeatherRequestType.WEATHER_REQUEST, answer.type);
            assertEquals(-101, answer.errorCode);
            assertEquals(0, liveRequests());
            // Once given up, the next ask is sent.
            answer.done = false;
            // Now nothing is in flight, so this call goes out: no synchronous answer, and exactly
            // one live request.
            manager.fetchWeatherIfStale(1, 2, 0);
            assertFalse(answer.done);
            assertEquals(1, liveRequests());
        }
    }

    /**
     * The requests in the queue that are not cancelled.
     */
    private static int liveRequests() {
        // A one-element array, because the lambda cannot assign to a local int.
        final int[] live = {0};
        // cancelAll calls the filter on every queued request; returning false cancels none of
        // them, so the call only counts those not yet cancelled.
        BaseApplication.getInstance().getRequestQueue().cancelAll(request -> {
            live[0] += request.isCanceled() ? 0 : 1;
            return false;
        });
        return live[0];
    }
}
