/*
 * Holds a minimum and a maximum temperature as whole numbers, both set by the constructor.
 */
package com.bralazo.weather.models.radar;

public class RadarModel {

    public int minTemperature;
    public int maxTemperature;

    public RadarModel(int min, int max){
        minTemperature = min;
        maxTemperature = max;
    }
}
