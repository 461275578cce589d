/*
 * Tracks which saved address the radar screen shows and turns it into a radar URL for the attached
 * view. Each selection method reloads the address list from LocalDataStore and moves addressIndex
 * by location key, by formatted name, or cyclically forward and backward. It then calls
 * applyAddressAtIndex, which copies that address's coordinates into latitude, longitude and
 * locationKey and calls loadRadarUrl. loadRadarUrl refreshes the unit settings first, so the URL
 * uses the current radar type and units. Every view call is skipped while no view is attached.
 */
package com.bralazo.weather.radar;

import android.content.Context;

import com.bralazo.weather.base.Presenter;
import com.bralazo.weather.common.WeatherUtils;
import com.bralazo.weather.common.radar.AppConfig;
import com.bralazo.weather.database.LocalDataStore;
import com.bralazo.weather.database.PreferenceHelper;
import com.bralazo.weather.models.AppSettings;
import com.bralazo.weather.models.Location.Address;

import java.util.ArrayList;
import java.util.List;

public class RadarPresenter extends Presenter<RadarView> {
    private Context context;
    private List<Address> addresses = new ArrayList<>();
    /**
     * Key of the address to show. The constructor sets it, and applyAddressAtIndex rebuilds it
     * from the chosen coordinates, so it matches keys made by WeatherUtils.buildLocationKey.
     */
    private String locationKey = "";
    private double latitude = 0;
    private double longitude = 0;
    /**
     * Position of the shown address in addresses. The next and previous methods wrap it around,
     * and applyAddressAtIndex clamps it to the last entry.
     */
    private int addressIndex = 0;
    private String temperatureUnit = "";
    private String distanceUnit = "";
    private AppSettings settings;

    public RadarPresenter(Context context, String locationKey) {
        this.locationKey = locationKey;
        this.context = context;
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    /**
     * Settings are reloaded before the URL is built, so it carries the current units. Until an
     * address has been applied, latitude and longitude are both 0.
     */
    public void loadRadarUrl() {
        loadSettings();

        String radarType = PreferenceHelper.getRadarType(context);
        String radarUrl = AppConfig.buildRadarUrl(radarType, latitude, longitude, settings);

        if (getView() != null) {
            getView().showRadarUrl(radarUrl);
        }
    }

    /**
     * Applies the first address whose coordinates build the same key as locationKey. With an empty
     * key or a null list nothing is selected. An address whose geometry can't be read is skipped
     * by the catch. If no key matches, the index and the view stay as they were.
     */
    public void selectAddressByLocationKey() {
        loadSettings();
        loadAddresses();

        if (!locationKey.isEmpty() && addresses != null) {
            if (locationKey.isEmpty()) {
                addressIndex = 0;
                applyAddressAtIndex();
            } else {
                String key = "";
                Address address;

                for (int i = 0; i < addresses.size(); i++) {
                    address = addresses.get(i);

                    if (address != null) {
                        try {
                            key = WeatherUtils.buildLocationKey(address.getGeometry().getLocation().getLat(), address.getGeometry().getLocation().getLng());
                            if (key.equals(locationKey)) {
                                addressIndex = i;
                                applyAddressAtIndex();
                                break;
                            }
                        } catch (Exception ex) {
                            /**
                             * do nothing
                             */
                        }
                    }
                }
            }
        }
    }

    /**
     * Navigation is shown only when there are at least two addresses to move between.
     */
    public void loadAddresses() {
        addresses = LocalDataStore.getAddressList(context);

        if (getView() != null && addresses != null) {
            if (addresses.size() > 1) {
                getView().setNavigationVisible(true);
            } else {
                getView().setNavigationVisible(false);
            }
        }
    }

    /**
     * The index is clamped before the read, so index 4 with 3 addresses becomes 2. Any exception,
     * such as an address without geometry, leaves the previous coordinates and the view unchanged.
     */
    public void applyAddressAtIndex() {
        try {
            if (!addresses.isEmpty()) {
                if (addressIndex >= addresses.size()) {
                    addressIndex = addresses.size() - 1;
                }

                addresses = LocalDataStore.getAddressList(context);
                Address address = addresses.get(addressIndex);

                latitude = address.getGeometry().getLocation().getLat();
                longitude = address.getGeometry().getLocation().getLng();
                locationKey = WeatherUtils.buildLocationKey(latitude, longitude);

                loadRadarUrl();

                if (getView() != null) {
                    getView().showAddress(address);
                }
            }
        } catch (Exception ex) {
            /**
             * do nothing
             */
        }
    }

    /**
     * Returns an empty string when no address is stored.
     */
    public String getFirstAddressName() {
        addresses = LocalDataStore.getAddressList(context);

        if (!addresses.isEmpty()) {
            return addresses.get(0).getFormatted_address();
        }

        return "";
    }

    /**
     * If no name matches, addressIndex keeps its old value and that address is applied again.
     */
    public void selectAddressByName(String name) {
        loadAddresses();
        if (addresses != null && name != null && getView() != null) {
            for (int i = 0; i < addresses.size(); i++) {
                if (addresses.get(i).getFormatted_address().equals(name)) {
                    addressIndex = i;
                    break;
                }
            }

            applyAddressAtIndex();
        }
    }

    /**
     * Wraps from the last address to the first, so index 2 of 3 becomes 0.
     */
    public void selectNextAddress() {
        addresses = LocalDataStore.getAddressList(context);

        if (addresses != null && !addresses.isEmpty() && getView() != null) {
            if (addressIndex < (addresses.size() - 1)) {
                addressIndex++;
            } else {
                addressIndex = 0;
            }

            applyAddressAtIndex();
        }
    }

    /**
     * Wraps from the first address to the last, so index 0 of 3 becomes 2.
     */
    public void selectPreviousAddress() {
        addresses = LocalDataStore.getAddressList(context);

        if (addresses != null && !addresses.isEmpty() && getView() != null) {
            if (addressIndex > 0) {
                addressIndex--;
            } else {
                addressIndex = (addresses.size() - 1);
            }

            applyAddressAtIndex();
        }
    }

    /**
     * The preferences are stored as strings and parsed as booleans. Only "true", ignoring case,
     * selects F for temperature or Kmh for distance; any other value gives C or Mph.
     */
    private void loadSettings() {
        if (Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_TEMPERATURE", context))) {
            temperatureUnit = "F";
        } else {
            temperatureUnit = "C";
        }

        if (Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_DISTANCE", context))) {
            distanceUnit = "Kmh";
        } else {
            distanceUnit = "Mph";
        }

        settings = new AppSettings(temperatureUnit, distanceUnit);

        if (getView() != null) {
            getView().showSettings(settings);
        }
    }
}
