/*
 * Holds one parsed forecast reply: the place's time zone and offset, the current conditions, and
 * the hourly and daily lists. The updated time and formatted address are set after parsing.
 */
package com.bralazo.weather.models.weather;

import java.util.ArrayList;

/**
 * A forecast reply, with the time it was fetched and the place's name added by the app.
 */
public class WeatherEntity {
    private String timezone = "";
    /**
     * Kept as text, and "0" until a reply sets it.
     */
    private String offset = "0";
    /**
     * These have no initializer, so each is null when the reply has no such block.
     */
    private Currently currently;
    private Hourly hourly;
    private Daily daily;
    /**
     * Zero until setUpdatedTime is called.
     */
    private long updatedTime;
    private String addressFormatted = "";

    public static class Hourly {
        /**
         * Starts empty, so a block with no data array gives an empty list.
         */
        private ArrayList<DataHour> data = new ArrayList<>();

        public ArrayList<DataHour> getData() {
            return data;
        }
    }

    public static class Daily {
        private ArrayList<DataDay> data = new ArrayList<>();

        public ArrayList<DataDay> getData() {
            return data;
        }
    }

    public String getTimezone() {
        return timezone;
    }

    public String getOffset() {
        return offset;
    }

    public Currently getCurrently() {
        return currently;
    }

    public Hourly getHourly() {
        return hourly;
    }

    public Daily getDaily() {
        return daily;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public String getAddressFormatted() {
        return addressFormatted;
    }

    public void setAddressFormatted(String addressFormatted) {
        this.addressFormatted = addressFormatted;
    }
}
