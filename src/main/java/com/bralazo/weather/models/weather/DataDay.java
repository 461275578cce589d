/*
 * Adds a day's sunrise, sunset and temperature range to the fields DataPoint shares.
 */
package com.bralazo.weather.models.weather;

/**
 * One day of the forecast; sun times in seconds, temperatures in Fahrenheit.
 */
public class DataDay extends DataPoint {
    /**
     * Unix seconds, like DataPoint's time, so multiply by 1000 to get Java milliseconds.
     */
    private long sunriseTime;
    private long sunsetTime;
    private double temperatureMin;
    private double temperatureMax;
    /**
     * Only the felt maximum is kept; there is no felt minimum.
     */
    private double apparentTemperatureMax;

    public long getSunriseTime() {
        return sunriseTime;
    }

    public long getSunsetTime() {
        return sunsetTime;
    }

    public double getTemperatureMin() {
        return temperatureMin;
    }

    public double getTemperatureMax() {
        return temperatureMax;
    }

    public double getApparentTemperatureMax() {
        return apparentTemperatureMax;
    }
}
