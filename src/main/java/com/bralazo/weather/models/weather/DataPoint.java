package com.bralazo.weather.models.weather;

import java.io.Serializable;

/**
 * Fields a forecast point shares with the others, in the service's units: seconds, mph, inches
 * per hour, millibars; humidity and cloud cover from 0 to 1.
 */
public class DataPoint implements Serializable {
    /**
     * time is in seconds, so multiply by 1000 to get milliseconds.
     */
    private long time;
    private String summary = "";
    private String icon = "";
    private double dewPoint;
    /**
     * Humidity and cloud cover are fractions: 0.65 means 65 percent, so multiply by 100 to show a
     * percentage.
     */
    private double humidity;
    private double pressure;
    private double windSpeed;
    private double windBearing;
    private double cloudCover;
    private double precipIntensity;

    public long getTime() {
        return time;
    }

    public String getSummary() {
        return summary;
    }

    public String getIcon() {
        return icon;
    }

    public double getDewPoint() {
        return dewPoint;
    }

    public double getHumidity() {
        return humidity;
    }

    public double getPressure() {
        return pressure;
    }

    public double getWindSpeed() {
        return windSpeed;
    }

    public double getWindBearing() {
        return windBearing;
    }

    public double getCloudCover() {
        return cloudCover;
    }

    public double getPrecipIntensity() {
        return precipIntensity;
    }
}
