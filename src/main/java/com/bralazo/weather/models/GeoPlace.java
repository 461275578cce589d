/*
 * Serializable place whose coordinates are kept as text, starting at "0", beside full and short
 * address names.
 */
package com.bralazo.weather.models;

import java.io.Serializable;

public class GeoPlace implements Serializable {
    public String latitude = "0";
    public String longitude = "0";
    public String full_address_name = "";
    public String short_address_name = "";
}
