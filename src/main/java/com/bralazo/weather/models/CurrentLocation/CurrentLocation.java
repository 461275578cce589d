/*
 * Serializable wrapper around a list of AddressLocation results; the list stays null until
 * setResults assigns one, so readers should check it before use.
 */
package com.bralazo.weather.models.CurrentLocation;

import java.io.Serializable;
import java.util.ArrayList;

public class CurrentLocation implements Serializable{
    ArrayList<AddressLocation> results;

    public ArrayList<AddressLocation> getResults() {
        return results;
    }

    public void setResults(ArrayList<AddressLocation> results) {
        this.results = results;
    }
}
