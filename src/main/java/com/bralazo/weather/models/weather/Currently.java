/*
 * Adds the air and felt temperatures to the fields DataPoint shares, and DataHour reuses both for
 * each hour.
 */
package com.bralazo.weather.models.weather;

/**
 * The current conditions; temperatures in Fahrenheit.
 */
public class Currently extends DataPoint {
    private double temperature;
    private double apparentTemperature;

    public double getTemperature() {
        return temperature;
    }

    public double getApparentTemperature() {
        return apparentTemperature;
    }
}
