package com.bralazo.weather.models.CurrentLocation;

import java.util.ArrayList;

/**
 * One result of a reverse geocoding reply.
 */
public class AddressLocation {
    private String formatted_address;
    /**
     * Starts empty, so a reply without components still gives a list to iterate.
     */
    public ArrayList<Components> address_components = new ArrayList<>();

    public String getFormatted_address() {
        return formatted_address;
    }
}
