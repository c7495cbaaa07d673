/*
 * Stores session and per-user settings in two SharedPreferences files, both reached through a
 * static Context that setup must assign before any other call. The global file holds the current
 * user id, login type, app state and the control-test counter. The per-user file's name is the
 * USER_SHARED_PREFS prefix followed by the current user id. It holds the token, tutorial flags,
 * finder range and in-progress sign-up data saved as JSON. Changing the current user switches
 * which per-user file later calls read and write, and no data is copied across.
 */
package com.allelor.mobilize.target.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.allelor.mobilize.target.signup.DoctorSignUpHolder;
import com.allelor.mobilize.target.signup.SignUpHolder;
import com.fatboyindustrial.gsonjodatime.Converters;
import com.google.gson.GsonBuilder;

public class SharedPreferencesHandler {
    public static final String GLOBAL_SHARED_PREFS = "uk.co.allelor.mobilize.target.global";
    public static final String USER_SHARED_PREFS = "uk.co.allelor.mobilize.target.user.";
    public static final String KEY_CURRENT_USER = "currentUser";
    public static final String KEY_CURRENT_USER_TYPE = "currentUserType";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_APP_STATE = "appState";
    /**
     * Values stored under KEY_APP_STATE. APP_STATE_FIRST_RUN is also the default when the key is
     * missing.
     */
    public static final int APP_STATE_FIRST_RUN = 0;
    public static final int APP_STATE_LOGGED_OUT = 1;
    public static final int APP_STATE_LOGGED_IN = 2;
    public static final int APP_STATE_PHYSICIAN_LOGGED_IN = 3;
    public static final String KEY_DOC_FINDER_RANGE = "docFinderRange";
    private static final String KEY_TUTORIAL_COMMUNITY_SHOWN = "tutorialCommunityShown";
    private static final String KEY_TUTORIAL_NAV_DRAWER_SHOWN = "tutorialNavDrawerShown";
    private static final String KEY_TUTORIAL_SETTINGS_SHOWN = "tutorialSettingsShown";
    private static final String KEY_TUTORIAL_COMMUNITY_LANGUAGE_SHOWN = "tutorialCommunityLanguageShown";
    private static final String KEY_LATEST_CONTROL_TEST_ID = "latestControlTestId";
    private static final String KEY_SIGN_UP_HOLDER = "signUpHolder";
    private static final String KEY_PHYSICIAN_SIGN_UP_HOLDER = "physicianSignUpHolder";
    /**
     * Every accessor dereferences this field, so it must be set through setup first.
     */
    public static Context context;

    public static void setup(Context context) {
        SharedPreferencesHandler.context = context;
    }

    public static void saveSignUpHolder(SignUpHolder signUpHolder) {
        // Serialized with Gson plus the gson-jodatime LocalDate converter, so LocalDate fields
        // round-trip. The draft is stored per user.
        getCurrentUserSharedPrefs().edit().putString(KEY_SIGN_UP_HOLDER, Converters.registerLocalDate(new GsonBuilder()).create().toJson(signUpHolder)).apply();
    }

    public static SignUpHolder getSignUpHolder() {
        String json = getCurrentUserSharedPrefs().getString(KEY_SIGN_UP_HOLDER, null);
        // With no saved JSON, a fresh empty holder is returned, so callers never get null from
        // this method.
        return json == null ? new SignUpHolder() : Converters.registerLocalDate(new GsonBuilder()).create().fromJson(json, SignUpHolder.class);
    }


    public static void clearSignUpHolder() {
        // Under SharedPreferences, putting a null string removes the key, so the next
        // getSignUpHolder returns a new holder.
        getCurrentUserSharedPrefs().edit().putString(KEY_SIGN_UP_HOLDER, null).apply();
    }

    public static void savePhysicianSignUpHolder(DoctorSignUpHolder doctorSignUpHolder) {
        getCurrentUserSharedPrefs().edit().putString(KEY_PHYSICIAN_SIGN_UP_HOLDER, Converters.registerLocalDate(new GsonBuilder()).create().toJson(doctorSignUpHolder)).apply();
    }

    public static DoctorSignUpHolder getPhysicianSignUpHolder() {
        String json = getCurrentUserSharedPrefs().getString(KEY_PHYSICIAN_SIGN_UP_HOLDER, null);
        // Same pattern as getSignUpHolder, under its own key, so the two sign-up drafts never
        // overwrite each other.
        return json == null ? new DoctorSignUpHolder() : Converters.registerLocalDate(new GsonBuilder()).create().fromJson(json, DoctorSignUpHolder.class);
    }


    public static void clearPhysicianSignUpHolder() {
        getCurrentUserSharedPrefs().edit().putString(KEY_PHYSICIAN_SIGN_UP_HOLDER, null).apply();
    }

    /**
     * Opened from the static context on every call, with no caching here.
     */
    public static SharedPreferences getGlobalSharedPrefs() {
        return context.getSharedPreferences(GLOBAL_SHARED_PREFS, Context.MODE_PRIVATE);
    }

    public static String getCurrentUser() {
        return getGlobalSharedPrefs().getString(KEY_CURRENT_USER, "");
    }

    public static int getCurrentUserLoginType() {
        return getGlobalSharedPrefs().getInt(KEY_CURRENT_USER_TYPE, -1);
    }


    /**
     * Two separate edits, each applied on its own. A reader between them could see the new id with
     * the old login type.
     */
    public static void setCurrentUser(String userId, int loginType) {
        getGlobalSharedPrefs().edit().putString(KEY_CURRENT_USER, userId).apply();
        getGlobalSharedPrefs().edit().putInt(KEY_CURRENT_USER_TYPE, loginType).apply();
    }

    public static SharedPreferences getCurrentUserSharedPrefs() {
        // The file name depends on getCurrentUser at the moment of each call.
        return context.getSharedPreferences(USER_SHARED_PREFS + getCurrentUser(), Context.MODE_PRIVATE);
    }

    public static String getToken() {
        return getCurrentUserSharedPrefs().getString(KEY_TOKEN, "");
    }

    public static void setToken(String token) {
        getCurrentUserSharedPrefs().edit().putString(KEY_TOKEN, token).apply();
    }

    public static void setDocFinderRange(int range) {
        getCurrentUserSharedPrefs().edit().putInt(KEY_DOC_FINDER_RANGE, range).apply();
    }

    public static int getDocFinderRange() {
        // Returns 6 when no range has been stored for this user.
        return getCurrentUserSharedPrefs().getInt(KEY_DOC_FINDER_RANGE, 6);
    }

    public static void setAppState(int appState) {
        getGlobalSharedPrefs().edit().putInt(KEY_APP_STATE, appState).apply();
    }

    public static int getAppState() {
        return getGlobalSharedPrefs().getInt(KEY_APP_STATE, APP_STATE_FIRST_RUN);
    }

    /**
     * Each tutorial flag is kept per user and reads false until set, so the tutorials apply again
     * to a user id that has not set them.
     */
    public static void setTutorialCommunityShown(boolean shown) {
        getCurrentUserSharedPrefs().edit().putBoolean(KEY_TUTORIAL_COMMUNITY_SHOWN, shown).apply();
    }

    public static boolean isTutorialCommunityShown() {
        return getCurrentUserSharedPrefs().getBoolean(KEY_TUTORIAL_COMMUNITY_SHOWN, false);
    }

    public static void setTutorialNavDrawerShown(boolean shown) {
        getCurrentUserSharedPrefs().edit().putBoolean(KEY_TUTORIAL_NAV_DRAWER_SHOWN, shown).apply();
    }

    public static boolean isTutorialNavDrawerShown() {
        return getCurrentUserSharedPrefs().getBoolean(KEY_TUTORIAL_NAV_DRAWER_SHOWN, false);
    }

    public static void setTutorialSettingsShown(boolean shown) {
        getCurrentUserSharedPrefs().edit().putBoolean(KEY_TUTORIAL_SETTINGS_SHOWN, shown).apply();
    }

    public static boolean isTutorialSettingsShown() {
        return getCurrentUserSharedPrefs().getBoolean(KEY_TUTORIAL_SETTINGS_SHOWN, false);
    }

    public static void setTutorialCommunityLanguageShown(boolean shown) {
        getCurrentUserSharedPrefs().edit().putBoolean(KEY_TUTORIAL_COMMUNITY_LANGUAGE_SHOWN, shown).apply();
    }

    public static boolean isTutorialCommunityLanguageShown() {
        return getCurrentUserSharedPrefs().getBoolean(KEY_TUTORIAL_COMMUNITY_LANGUAGE_SHOWN, false);
    }

    public static void setLatestControlTestId(int latestControlTestId) {
        // Kept in the global file, so the counter used by RealmHandler.getNextControlTestId is
        // shared by all users.
        getGlobalSharedPrefs().edit().putInt(KEY_LATEST_CONTROL_TEST_ID, latestControlTestId).apply();
    }

    public static int getLatestControlTestId() {
        return getGlobalSharedPrefs().getInt(KEY_LATEST_CONTROL_TEST_ID, 0);
    }
}
