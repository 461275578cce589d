package com.bralazo.weather.models.Location;

import java.io.Serializable;

/**
 * The geocoder's "geometry" object; only its location is used.
 */
public class Geometry implements Serializable {
    /**
     * Location must stay Serializable too, or serializing a Geometry fails.
     */
    private Location location;

    public Geometry(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }
}
