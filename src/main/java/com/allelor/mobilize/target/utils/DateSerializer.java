/*
 * Gson adapter that writes Date values as the API's timestamp string and reads them back, both
 * through ApiUtils. A string that does not parse reads as the current time, not as an error.
 */
package com.allelor.mobilize.target.utils;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Date;

public class DateSerializer extends TypeAdapter<Date> {


    @Override
    public void write(JsonWriter out, Date value) throws IOException {
        out.value(ApiUtils.dateToString(value));
    }

    @Override
    public Date read(JsonReader in) throws IOException {
        return ApiUtils.stringToDate(in.nextString());
    }
}
