/*
 * Converts values to and from the forms the Target API uses: timestamps as yyyy-MM-dd'T'HH:mm:ss
 * strings through DateUtils' UTC format, LocalDate as year-month-day text, and weekday numbers.
 */
package com.allelor.mobilize.target.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import org.joda.time.LocalDate;

public class ApiUtils {

    public static String dateToString(Date date){
        return DateUtils.getUTCDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(date);
    }

    public static Date stringToDate(String string){
        DateFormat df = DateUtils.getUTCDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // If parsing fails, the current time is returned instead of an exception.
        Date toReturn = new Date();
        try {
            toReturn = df.parse(string);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return toReturn;
    }


    public static String localDateToString(LocalDate localDate) {
        // Parts are not zero-padded: month 3 and day 5 give "-3-5", not "-03-05".
        return localDate.getYear() + "-" + localDate.getMonthOfYear() + "-" + localDate.getDayOfMonth();

    }

    /**
     * Target API starts days of the week with Sunday, the App with Monday.
     */
    public static int appDayToAPIDay(int appDayNumber) {
        // App Monday 0 gives 1; app Sunday 6 gives (6+1)%7 = 0.
        return (appDayNumber + 1) % 7;
    }

    public static int APIDayToAppDay(int APIDayNumber) {
        // Inverse of appDayToAPIDay: API 0 gives 6, and API 1 gives 0.
        return (APIDayNumber + 6) % 7;
    }
}
