/*
 * Serializable search match holding address and country names with coordinates; text defaults to
 * empty, numbers to zero.
 */
package com.bralazo.weather.models.search;

import java.io.Serializable;

public class SearchAddressEntity implements Serializable{
    public String address_name = "";
    public String country_name = "";
    public double latitude = 0.0;
    public double longitude = 0.0;
}
