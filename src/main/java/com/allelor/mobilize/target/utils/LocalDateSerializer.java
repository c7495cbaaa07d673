/*
 * Converts Joda LocalDate values to and from JSON strings for Gson.
 */
package com.allelor.mobilize.target.utils;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.joda.time.LocalDate;

public class LocalDateSerializer extends TypeAdapter<LocalDate> {

    @Override
    public void write(JsonWriter out, LocalDate value) throws IOException {
        // Month and day are not zero-padded, so single-digit values are written as one digit.
        out.value(value.getYear() + "-" + value.getMonthOfYear() + "-" + value.getDayOfMonth());
    }

    @Override
    public LocalDate read(JsonReader in) throws IOException {
        // Everything from the first T on is dropped, so both a bare year-month-day string and a
        // full timestamp yield the date part.
        String[] dateSplit = in.nextString().split("T")[0].split("-");
        return new LocalDate(Integer.valueOf(dateSplit[0]), Integer.valueOf(dateSplit[1]), Integer.valueOf(dateSplit[2]));
    }
}
