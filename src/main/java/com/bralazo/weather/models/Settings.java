/*
 * Serializable set of toggles: the time format, temperature and distance flags start true, the
 * lock-screen and both notification flags start false.
 */
package com.bralazo.weather.models;

import java.io.Serializable;

public class Settings implements Serializable {
    public boolean isTimeFormat = true;
    public boolean isTemperature = true;
    public boolean isDistance = true;
    public boolean isLockScreen = false;
    public boolean isDailyNotification = false;
    public boolean isOngoingNotification = false;
}
