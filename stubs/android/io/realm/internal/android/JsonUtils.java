/*
 * Stand-in for Realm's io.realm.internal.android.JsonUtils: part of the in-memory replacement of
 * Realm in stubs/android/io/realm (see README). Only SocialSettingsRealmProxy uses it.
 */
package io.realm.internal.android;

import java.util.Date;

/**
 * ISO 8601 text, which Realm's JsonUtils also parses, makes Long.parseLong throw here.
 */
public class JsonUtils {
    /** Reads a date given as milliseconds since 1970, bare or as "/Date(ms)/"; null stays null. */
    public static Date stringToDate(String date) {
        if (date == null || date.isEmpty()) {
            return null;
        }
        String millis = date.startsWith("/Date(") ? date.substring(6, date.indexOf(')')) : date;
        int zone = Math.max(millis.indexOf('+', 1), millis.indexOf('-', 1));
        return new Date(Long.parseLong(zone > 0 ? millis.substring(0, zone) : millis));
    }
}
