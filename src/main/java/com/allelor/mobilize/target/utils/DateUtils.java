/*
 * Static date helpers. API dates are formatted in UTC with the US locale. is24 reports the
 * device's 12- or 24-hour setting, and parseHour turns a 12- or 24-hour time string into an hour
 * from 0 to 23.
 */
package com.allelor.mobilize.target.utils;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date formats of the API (UTC) and the device's time settings.
 */
public class DateUtils {

    private static final String WEB_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * A format for the given pattern in UTC, with Latin digits whatever the device's language.
     */
    public static DateFormat getUTCDateFormat(String pattern) {
        // A new format is built on each call, because SimpleDateFormat is not safe to share
        // between threads.
        DateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * A date as the API's GET calls take it, e.g. "2016-03-05T10:00:00" (UTC).
     */
    public static String toWebGetDate(Date date) {
        return getUTCDateFormat(WEB_DATE_FORMAT).format(date);
    }

    public static boolean is24(Context context) {
        return android.text.format.DateFormat.is24HourFormat(context);
    }

    /**
     * The hour of a time such as "09:30", "9:30:00" or "5:30 pm", from 0 to 23.
     */
    public static int parseHour(String time) {
        String text = time.trim().toLowerCase(Locale.US);
        // The text before the first colon is parsed, so "5:30 pm" gives 5. If that text is not a
        // number, for example "5 pm", NumberFormatException is thrown.
        int hour = Integer.parseInt(text.split(":")[0].trim());
        // "5:30 pm" gives 17, "12:15 pm" stays 12, and "12:05 am" gives 0. Times without a suffix
        // are returned as parsed.
        if (text.endsWith("pm") && hour < 12) {
            hour += 12;
        } else if (text.endsWith("am") && hour == 12) {
            hour = 0;
        }
        return hour;
    }
}
