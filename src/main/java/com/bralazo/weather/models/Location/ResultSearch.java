package com.bralazo.weather.models.Location;

import java.util.List;

/**
 * Reply of an address search; results stays null when the reply has none.
 */
public class ResultSearch {
    private List<Address> results;

    /**
     * May return null, so check before iterating.
     */
    public List<Address> getResults() {
        return results;
    }
}
