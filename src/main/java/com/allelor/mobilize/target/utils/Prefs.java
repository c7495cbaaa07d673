/*
 * Reads and writes typed values in one app-wide SharedPreferences file in private mode. Each
 * setter opens the file and writes with apply, which updates memory at once and saves to disk in
 * the background without reporting failure. The getters return a fixed default for keys never
 * written. The app-state and registered helpers are thin wrappers over the same int and boolean
 * accessors.
 */
package com.allelor.mobilize.target.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {
    /**
     * Values stored under APP_STATE. A state never written reads back as INTRO.
     */
    public static final int INTRO = 0;
    public static final int IN_CONTROL = 1;
    public static final int LOGGED_IN = 2;
    private static final String SHARED_PREFERENCES_NAME = "uk.co.dorbevio.upbeat.properties";
    private static final String APP_STATE = "appState";
    private static final String REGISTERED = "registered";

    public static void setStringForKey(Context context, String key, String value) {
        SharedPreferences setting = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = setting.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getStringForKey(Context context, String key) {
        SharedPreferences setting = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // A key never written reads back as an empty string, not null.
        return setting.getString(key, "");
    }

    public static void setBooleanForKey(Context context, String key,
                                        boolean value) {
        SharedPreferences setting = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = setting.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getBooleanForKey(Context context, String key) {
        SharedPreferences setting = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Missing keys read as false, so hasRegistered stays false until setRegistered(true) is
        // called.
        return setting.getBoolean(key, false);
    }

    public static void setIntForKey(Context context, String key, int value) {
        SharedPreferences setting = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = setting.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static int getIntForKey(Context context, String key, int defaultValue) {
        SharedPreferences setting = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return setting.getInt(key, defaultValue);
    }

    /**
     * Same as the three-argument form with a default of 0.
     */
    public static int getIntForKey(Context context, String key) {
        return getIntForKey(context, key, 0);
    }

    public static int getAppState(Context context) {
        return getIntForKey(context, APP_STATE, INTRO);
    }

    public static void setAppState(Context context, int state) {
        setIntForKey(context, APP_STATE, state);
    }

    public static boolean hasRegistered(Context context) {
        return getBooleanForKey(context, REGISTERED);
    }

    public static void setRegistered(Context context, boolean isRegistered) {
        setBooleanForKey(context, REGISTERED, isRegistered);
    }

}
