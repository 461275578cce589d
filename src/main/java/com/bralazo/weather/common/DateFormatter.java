/*
 * Formats instants with a Joda-Time pattern in a fixed UTC offset given in hours, with no
 * daylight-saving rules applied. formatCurrentTime does the same for the current system time.
 */
package com.bralazo.weather.common;

import com.utility.DebugLog;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateFormatter {

    /**
     * Offset is in hours, fractions such as 5.5 included; an out-of-range offset or a bad pattern
     * logs the error and returns "".
     */
    public static String formatTime(long timeMillis, double timezoneOffsetInHours, String format) {
        try {
            DateTimeFormatter formatter = DateTimeFormat.forPattern(format);
            // Hours become whole milliseconds: 5.5 × 3600000 = 19800000, giving +05:30, and
            // rounding absorbs floating error from fractional hours.
            DateTimeZone zone = DateTimeZone.forOffsetMillis((int) Math.round(timezoneOffsetInHours * 3600000));
            DateTime dateTime = new DateTime(timeMillis, zone);
            return formatter.print(dateTime);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
        return "";
    }

    public static String formatCurrentTime(double timezoneOffsetInHours, String format) {
        try {
            DateTimeFormatter formatter = DateTimeFormat.forPattern(format);
            DateTimeZone zone = DateTimeZone.forOffsetMillis((int) Math.round(timezoneOffsetInHours * 3600000));
            // Reads the device clock, so each call can return a different result.
            DateTime dateTime = new DateTime(System.currentTimeMillis(), zone);
            return formatter.print(dateTime);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
        return "";
    }


}
