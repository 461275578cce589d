/*
 * Country names that ensureLocalCities matches, ignoring case, before loading bundled local city
 * data.
 */
package com.bralazo.weather.common;

public interface CountryList {

    String[] COUNTRIES = new String[]{
            "Brazil", "China", "France", "Germany",
            "Indonesia",
            "Korea_South", "Malaysia", "Mexico",
            "Portugal",
            "Russia", "Spain", "Sweden",
            "Thailand", "Turkey",
            "Vietnam",
    };
}
