/*
 * Holds a temperature unit and a wind-speed unit, which default to "C" and "Kmh" unless the
 * constructor is given others.
 */
package com.bralazo.weather.models;

public class AppSettings {

    public String temperature = "C";
    public String windSpeed = "Kmh";

    public AppSettings(){

    }

    public AppSettings(String temperature, String windSpeed){
        this.temperature = temperature;
        this.windSpeed = windSpeed;
    }
}
