package com.bralazo.weather.models.weather;

/**
 * One hour of the forecast, with the same fields as the current conditions.
 */
public class DataHour extends Currently {
}
