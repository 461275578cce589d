package com.bralazo.weather.models.Location;

import java.io.Serializable;

/**
 * A point as the geocoder gives it, under "lat" and "lng".
 */
public class Location implements Serializable {
    /**
     * Renaming these fields changes the keys the values are read from.
     */
    private double lat;
    private double lng;

    public Location(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
