/*
 * Serializable address record with an id, formatted text and a Geometry behind getters and
 * setters, plus public isCurrentAddress, country and city fields and a private isAdView flag.
 * Through the no-argument constructor every field keeps its default: id 0, text and geometry null,
 * both flags false, country and city empty.
 */
package com.bralazo.weather.models.Location;

import java.io.Serializable;

public class Address implements Serializable{
    private int id;
    private String formatted_address;
    private Geometry geometry;
    private boolean isAdView = false;
    public boolean isCurrentAddress = false;
    public String country = "";
    public String city = "";

    public Address(){
    }

    /**
     * Sets only the text and isAdView; id stays 0 and geometry null until the setters run.
     */
    public Address(String address, boolean isAdView) {
        this.formatted_address = address;
        this.isAdView = isAdView;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isAdView() {
        return isAdView;
    }

    public void setAdView(boolean isAdView) {
        this.isAdView = isAdView;
    }

    public String getFormatted_address() {
        return formatted_address;
    }

    public void setFormatted_address(String formatted_address) {
        this.formatted_address = formatted_address;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }
}
