/*
 * Plain holder of one name in long and short form with its type strings; each field starts empty,
 * never null.
 */
package com.bralazo.weather.models.CurrentLocation;

import java.util.ArrayList;

public class Components{
    public String long_name = "";
    public String short_name = "";
    public ArrayList<String> types = new ArrayList<>();
}
