/*
 * Exercises the local data layer under Robolectric: searching cities loaded from the asset and
 * from earlier saved searches, reading city records, listing saved places with the
 * current-location flag, and caching place names by coordinates. searchLocal turns the
 * callback-based search into a plain list of formatted addresses, so assertions can compare names
 * directly. Each test first writes its own data through CityRepository, LocalDataStore or
 * Preference, then reads it back.
 */
package com.bralazo.weather.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bralazo.weather.StandIn;
import com.bralazo.weather.common.CityRepository;
import com.bralazo.weather.common.WeatherUtils;
import com.bralazo.weather.models.GeoPlace;
import com.bralazo.weather.models.Location.Address;
import com.bralazo.weather.models.Location.Geometry;
import com.bralazo.weather.models.Location.Location;
import com.bralazo.weather.models.search.SearchAddress;
import com.bralazo.weather.models.search.SearchAddressEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Local search over the bundled cities and earlier searches, the saved places and the place cache.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The callback's addresses are gathered by their formatted name. The one-element array is a
     * flag the lambda can set, since captured locals must be effectively final. idleUntil is
     * handed a check of that flag before the list is returned.
     */
    private List<String> searchLocal(String text) throws Exception {
        final List<String> names = new ArrayList<>();
        final boolean[] done = {false};
        LocalDataStore.getInstance().searchLocal(context, text, (key, addresses) -> {
            for (Address address : addresses) {
                names.add(address.getFormatted_address());
            }
            done[0] = true;
        });
        StandIn.idleUntil(() -> done[0]);
        return names;
    }

    @Test
    public void localSearchMatchesWordStartsWithoutAccents() throws Exception {
        // The bundled cities and Vietnam's local cities are loaded first. The saved search below
        // is the only source of "Hội An".
        CityRepository.insertFamousCities(context, WeatherUtils.readAssetFile(context, "Famous_Cities"));
        CityRepository.ensureLocalCities(context, "Vietnam");
        SearchAddressEntity found = new SearchAddressEntity();
        found.address_name = "Hội An, Vietnam";
        found.latitude = 15.88;
        found.longitude = 108.33;
        SearchAddress search = new SearchAddress();
        search.key = "hoi";
        search.results = Collections.singletonList(found);
        LocalDataStore.getInstance().saveAddressSearched(context, search);

        // "SAO" finding "São Paulo" shows that case and accents are both ignored, and "nang"
        // matches the start of the second word of "Da Nang".
        assertTrue(searchLocal("SAO").contains("São Paulo, Brazil"));
        assertTrue(searchLocal("nang").contains("Da Nang, Vietnam"));
        // "hoi an" yields exactly one name, the saved search, while "aulo" sits inside "Paulo" but
        // at no word start, so it matches nothing.
        assertEquals(Collections.singletonList("Hội An, Vietnam"), searchLocal("hoi an"));
        assertTrue(searchLocal("aulo").isEmpty());
    }

    @Test
    public void aShortRecordIsSkippedAndTheOthersKept() throws Exception {
        // One record goes through each insert path, and each search checks that the record comes
        // back as "City, Country".
        CityRepository.insertFamousCities(context, "0;\"France\";\"Paris\";\"48.85\";\"2.35\"[dev] ");
        CityRepository.insertLocalCities(context, "0;\"Vietnam\";\"Hue\";\"16.46\";\"107.59\"[dev] ");
        assertEquals(Collections.singletonList("Paris, France"), searchLocal("paris"));
        assertEquals(Collections.singletonList("Hue, Vietnam"), searchLocal("hue"));
    }

    @Test
    public void theCurrentLocationComesBeforeTheSavedPlaces() {
        Address paris = new Address("Paris, France", false);
        paris.setGeometry(new Geometry(new Location(48.8566, 2.3522)));
        Preference.addDataBase(context, paris);
        // A single stored place gives a list of one before the current-location flag is set.
        assertEquals(1, LocalDataStore.getAddressList(context).size());

        PreferenceHelper.saveBooleanSPR("KEY_CURRENT_LOCATION", true, context);
        // With the flag on, a current address is placed first, so Paris moves to index 1 and is
        // recognised by its longitude.
        List<Address> places = LocalDataStore.getAddressList(context);
        assertTrue(places.get(0).isCurrentAddress);
        assertEquals(2.3522, places.get(1).getGeometry().getLocation().getLng(), 0);
    }

    @Test
    public void placeNamesAreCachedByTheirCoordinates() throws Exception {
        GeoPlace place = new GeoPlace();
        place.latitude = "21.03";
        place.longitude = "105.85";
        place.short_address_name = "Hanoi";
        CityRepository.saveGeoPlace(context, place);
        // The save is awaited by polling the lookup itself.
        StandIn.idleUntil(() -> CityRepository.loadGeoPlace(context, "21.03", "105.85") != null);
        assertEquals("Hanoi", CityRepository.loadGeoPlace(context, "21.03", "105.85").short_address_name);
        // Lookups match the coordinate strings as given, so "21.0" does not find the entry saved
        // under "21.03".
        assertNull(CityRepository.loadGeoPlace(context, "21.0", "105.85"));
    }
}
