/*
 * Serializable search reply: a key string and its list of entries, which stays null until
 * assigned.
 */
package com.bralazo.weather.models.search;

import java.io.Serializable;
import java.util.List;

public class SearchAddress implements Serializable{
    public String key = "";
    public List<SearchAddressEntity> results;
}
