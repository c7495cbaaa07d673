/*
 * A static block fills the lookup maps once, when the class is first used, pairing each code list
 * with parallel resource arrays by index. Screens read the maps by code. The helper methods build
 * temp file paths in the external cache and choose a result colour from a user's newest In Control
 * test. Several public names refer to the same map or array object, so a change made through one
 * is seen through all of them.
 */
package com.allelor.mobilize.target.realm;

import android.content.Context;

import com.allelor.mobilize.target.R;

import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's fixed values: the codes the server and the screens share (triggers, treatments,
 * frequencies, intervals, genders, ranges, answers, notification types), and the strings, images
 * and colours each code is shown with.
 */
public class Enums {

    /** User.userRole of a physician; every other role is a patient. */
    public static final int ROLE_PHYSICIAN = 1;

    /** Languages a post can be written in (device language codes). */
    public static final String[] ALL_LANGUAGE_CODES = {"ar", "de", "el", "en", "es", "fr", "it", "pt", "tr"};
    /** Languages the community feed can be filtered by, in the order the settings list shows them. */
    public static final String[] LANGUAGE_CODES = ALL_LANGUAGE_CODES;
    /**
     * Keyed by the lower-case codes of ALL_LANGUAGE_CODES. LANGUAGE_CODES is that same array
     * object, so both lists always match these keys.
     */
    public static final Map<String, Integer> LANGUAGE_DRAWABLES = new HashMap<>();

    /** ISO 3166 alpha-3 codes, as Locale.getISO3Country gives them. */
    public static final String[] COUNTRY_CODES = {"BRA", "DEU", "ESP", "FRA", "GBR", "GRC", "ITA", "PRT", "SAU", "TUR"};
    /**
     * Keyed by the alpha-3 codes; for a code outside COUNTRY_CODES, get returns null.
     */
    public static final Map<String, Integer> COUNTRY_STRINGS = new HashMap<>();

    /** Weekdays as the app numbers them: 0 Monday to 6 Sunday (see ApiUtils.APIDayToAppDay). */
    public static final Map<Integer, Integer> DAY_STRINGS = new HashMap<>();

    /** Answers to "how long" and "when last": 0 under a year up to 3 over five years, 4 never. */
    public static final Integer[] YEAR_INTERVAL_LIST = {0, 1, 2, 3, 4};
    /**
     * Both interval maps are keyed by the YEAR_INTERVAL_LIST values; code 4 uses the shared never
     * string.
     */
    public static final Map<Integer, Integer> YEARLY_INTERVAL_STRINGS = new HashMap<>();
    public static final Map<Integer, Integer> YEARLY_INTERVAL_DRAWABLES = new HashMap<>();

    /** Trigger type ids; 8 is "I don't know" (excludes the others), 9 is "other" with free text. */
    public static final Integer[] TRIGGER_LIST = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
    /**
     * Holds all ten codes, 8 and 9 included, unlike COMMON_TRIGGER_DRAWABLES.
     */
    public static final Map<Integer, Integer> TRIGGER_STRINGS = new HashMap<>();
    public static final Map<Integer, Integer> TRIGGER_DRAWABLES = new HashMap<>();
    /** The platform's most common trigger: only real triggers, not "I don't know" or "other". */
    public static final Map<Integer, Integer> COMMON_TRIGGER_DRAWABLES = new HashMap<>();

    /** Parts of "my story" to update: 0 triggers, 1 treatment, 2 doctor visit, 3 symptoms. */
    public static final Integer[] UPDATE_MY_STORY_LIST = {0, 1, 2, 3};

    /** Treatment frequencies, in the order of the frequency dialog. */
    public static final int FREQUENCY_DAILY = 0;
    public static final int FREQUENCY_WEEKLY = 1;
    public static final int FREQUENCY_MONTHLY = 2;
    public static final int FREQUENCY_AS_NEEDED = 3;
    public static final int FREQUENCY_OTHER = 4;
    /**
     * Keyed by the FREQUENCY_ constants above, 0 to 4.
     */
    public static final Map<Integer, Integer> TREATMENT_FREQUENCY_STRINGS = new HashMap<>();

    /** Keyed by treatment type: 0 injection, 1 cream, 2 tablets (TreatmentAddAdapter's order). */
    public static final Map<Integer, Integer> TREATMENT_NAME_STRINGS = new HashMap<>();
    /**
     * Holds plurals ids, so the text needs getQuantityString with a count and not getString.
     */
    public static final Map<Integer, Integer> TREATMENT_QUANTITY_STRINGS = new HashMap<>();
    public static final Map<Integer, Integer> TREATMENT_USAGE_DRAWABLES = new HashMap<>();
    /**
     * This is the TREATMENT_USAGE_DRAWABLES object itself, so both names always give the same
     * image for a type.
     */
    public static final Map<Integer, Integer> TREATMENT_MY_STORY_DRAWABLES = TREATMENT_USAGE_DRAWABLES;

    /** Genders: 0 not specified, 1 male, 2 female. */
    public static final Integer[] GENDER_LIST = {0, 1, 2};
    public static final Map<Integer, Integer> GENDER_STRINGS = new HashMap<>();
    /**
     * The default avatar for each gender code, alongside GENDER_STRINGS.
     */
    public static final Map<Integer, Integer> GENDER_IMAGES = new HashMap<>();

    /** Notification types: 0 comment, 1 like, 2 comment on another user's post, 3 follow. */
    public static final Map<Integer, Integer> NOTIFICATION_DRAWABLES = new HashMap<>();

    /** What a suggested user has in common with the current user: 0 a similar control result. */
    public static final Map<Integer, Integer> SIMILARITY_DRAWABLES = new HashMap<>();
    public static final Map<Integer, Integer> SIMILARITY_STRINGS = new HashMap<>();

    /**
     * In Control test: an answer's choice (0-4) is its score, so four answers make 0-16 and more
     * than 11 is in control. The answer tables give the value sent to the server for each choice.
     */
    public static final Map<Integer, Integer> ANSWER_SCORE = new HashMap<>();
    /**
     * All four answer names refer to the ANSWER_SCORE object. Every question therefore sends its
     * choice unchanged (choice 3 is sent as 3), and a change to one table changes all four.
     */
    public static final Map<Integer, Integer> ANSWER_ONE_ENUM = ANSWER_SCORE;
    public static final Map<Integer, Integer> ANSWER_TWO_ENUM = ANSWER_SCORE;
    public static final Map<Integer, Integer> ANSWER_THREE_ENUM = ANSWER_SCORE;
    public static final Map<Integer, Integer> ANSWER_FOUR_ENUM = ANSWER_SCORE;

    /** Doc finder search ranges: 0-7 are 1, 5, 10, 20, 30, 40, 50 and 60 miles; 8 is all doctors. */
    public static final int RANGE_60 = 7;
    public static final int RANGE_ALL = 8;
    /**
     * Each value equals its position, 0 to 8, so an index into this array is also a range code.
     */
    public static final int[] RANGE_LIST = {0, 1, 2, 3, 4, 5, 6, RANGE_60, RANGE_ALL};
    public static final Map<Integer, Integer> RANGE_STRINGS = new HashMap<>();
    /** The radius of each range in metres (Location.distanceTo gives metres); none for RANGE_ALL. */
    public static final Map<Integer, Integer> RANGE_METERS = new HashMap<>();

    /**
     * The international mile, used only to fill RANGE_METERS.
     */
    private static final double METRES_PER_MILE = 1609.344;

    static {
        // This array runs parallel to ALL_LANGUAGE_CODES by index. The loop bound is the codes'
        // length, so a shorter array here throws during class initialisation, and a reordered one
        // pairs codes with the wrong image.
        int[] flags = {R.drawable.language_ar, R.drawable.language_de, R.drawable.language_el,
                R.drawable.language_en, R.drawable.language_es, R.drawable.language_fr,
                R.drawable.language_it, R.drawable.language_pt, R.drawable.language_tr};
        for (int i = 0; i < ALL_LANGUAGE_CODES.length; i++) {
            LANGUAGE_DRAWABLES.put(ALL_LANGUAGE_CODES[i], flags[i]);
        }

        // Listed in the same alphabetical order as COUNTRY_CODES, which the index pairing relies
        // on.
        int[] countries = {R.string.country_bra, R.string.country_deu, R.string.country_esp,
                R.string.country_fra, R.string.country_gbr, R.string.country_grc, R.string.country_ita,
                R.string.country_prt, R.string.country_sau, R.string.country_tur};
        for (int i = 0; i < COUNTRY_CODES.length; i++) {
            COUNTRY_STRINGS.put(COUNTRY_CODES[i], countries[i]);
        }

        int[] days = {R.string.day_monday, R.string.day_tuesday, R.string.day_wednesday,
                R.string.day_thursday, R.string.day_friday, R.string.day_saturday, R.string.day_sunday};
        // Bounded by days.length, so i runs 0 to 6 and 0 pairs with day_monday.
        for (int i = 0; i < days.length; i++) {
            DAY_STRINGS.put(i, days[i]);
        }

        int[] intervalStrings = {R.string.yearly_interval_0, R.string.yearly_interval_1,
                R.string.yearly_interval_2, R.string.yearly_interval_3, R.string.never};
        int[] intervalDrawables = {R.drawable.yearly_interval_0, R.drawable.yearly_interval_1,
                R.drawable.yearly_interval_2, R.drawable.yearly_interval_3, R.drawable.yearly_interval_4};
        // Values from YEAR_INTERVAL_LIST become the keys and i indexes the arrays; the two agree
        // only while the list stays 0 to 4 in order.
        for (int i = 0; i < YEAR_INTERVAL_LIST.length; i++) {
            YEARLY_INTERVAL_STRINGS.put(YEAR_INTERVAL_LIST[i], intervalStrings[i]);
            YEARLY_INTERVAL_DRAWABLES.put(YEAR_INTERVAL_LIST[i], intervalDrawables[i]);
        }

        int[] triggerStrings = {R.string.trigger_stress, R.string.trigger_heat, R.string.trigger_cold,
                R.string.trigger_pressure, R.string.trigger_exercise, R.string.trigger_food,
                R.string.trigger_medication, R.string.trigger_infection, R.string.trigger_unknown,
                R.string.trigger_other};
        int[] triggerDrawables = {R.drawable.trigger_stress, R.drawable.trigger_heat, R.drawable.trigger_cold,
                R.drawable.trigger_pressure, R.drawable.trigger_exercise, R.drawable.trigger_food,
                R.drawable.trigger_medication, R.drawable.trigger_infection, R.drawable.trigger_unknown,
                R.drawable.trigger_other};
        for (int i = 0; i < TRIGGER_LIST.length; i++) {
            TRIGGER_STRINGS.put(TRIGGER_LIST[i], triggerStrings[i]);
            TRIGGER_DRAWABLES.put(TRIGGER_LIST[i], triggerDrawables[i]);
            // This compares the code, not the index: codes 0 to 7 go in, while 8 and 9 stay out.
            if (TRIGGER_LIST[i] < 8) {
                COMMON_TRIGGER_DRAWABLES.put(TRIGGER_LIST[i], triggerDrawables[i]);
            }
        }

        TREATMENT_FREQUENCY_STRINGS.put(FREQUENCY_DAILY, R.string.frequency_daily);
        TREATMENT_FREQUENCY_STRINGS.put(FREQUENCY_WEEKLY, R.string.frequency_weekly);
        TREATMENT_FREQUENCY_STRINGS.put(FREQUENCY_MONTHLY, R.string.frequency_monthly);
        TREATMENT_FREQUENCY_STRINGS.put(FREQUENCY_AS_NEEDED, R.string.frequency_as_needed);
        TREATMENT_FREQUENCY_STRINGS.put(FREQUENCY_OTHER, R.string.frequency_other);

        TREATMENT_NAME_STRINGS.put(0, R.string.treatment_injection);
        TREATMENT_NAME_STRINGS.put(1, R.string.treatment_cream);
        TREATMENT_NAME_STRINGS.put(2, R.string.treatment_tablets);
        TREATMENT_QUANTITY_STRINGS.put(0, R.plurals.treatment_quantity_injection);
        TREATMENT_QUANTITY_STRINGS.put(1, R.plurals.treatment_quantity_cream);
        TREATMENT_QUANTITY_STRINGS.put(2, R.plurals.treatment_quantity_tablets);
        TREATMENT_USAGE_DRAWABLES.put(0, R.drawable.injection);
        TREATMENT_USAGE_DRAWABLES.put(1, R.drawable.cream);
        TREATMENT_USAGE_DRAWABLES.put(2, R.drawable.tablets);

        GENDER_STRINGS.put(0, R.string.gender_not_specified);
        GENDER_STRINGS.put(1, R.string.gender_male);
        GENDER_STRINGS.put(2, R.string.gender_female);
        GENDER_IMAGES.put(0, R.drawable.default_non_specified_avatar);
        GENDER_IMAGES.put(1, R.drawable.default_male_avatar);
        GENDER_IMAGES.put(2, R.drawable.default_female_avatar);

        NOTIFICATION_DRAWABLES.put(0, R.drawable.notification_comment);
        NOTIFICATION_DRAWABLES.put(1, R.drawable.heart_red);
        NOTIFICATION_DRAWABLES.put(2, R.drawable.notification_comment_post);
        NOTIFICATION_DRAWABLES.put(3, R.drawable.notification_follow);

        SIMILARITY_DRAWABLES.put(0, R.drawable.similarity_control_result);
        SIMILARITY_STRINGS.put(0, R.string.similarity_control_result);

        // The bound is inclusive, so there are five entries, 0 to 4.
        for (int choice = 0; choice <= 4; choice++) {
            ANSWER_SCORE.put(choice, choice);
        }

        int[] rangeStrings = {R.string.within_1_mile, R.string.within_5_miles, R.string.within_10_miles,
                R.string.within_20_miles, R.string.within_30_miles, R.string.within_40_miles,
                R.string.within_50_miles, R.string.within_60_miles, R.string.range_all};
        // There are eight radii for nine ranges. The i < rangeMiles.length check leaves RANGE_ALL
        // out of RANGE_METERS, so get(RANGE_ALL) is null. For example, 5 miles is 5 × 1609.344 =
        // 8046.72, which rounds to 8047 metres, and 60 miles rounds 96560.64 to 96561.
        int[] rangeMiles = {1, 5, 10, 20, 30, 40, 50, 60};
        for (int i = 0; i < RANGE_LIST.length; i++) {
            RANGE_STRINGS.put(RANGE_LIST[i], rangeStrings[i]);
            if (i < rangeMiles.length) {
                // Math.round on a double gives a long; the largest value, 96561, fits easily in an
                // int.
                RANGE_METERS.put(RANGE_LIST[i], (int) Math.round(rangeMiles[i] * METRES_PER_MILE));
            }
        }
    }

    /**
     * Where the camera or gallery writes a picked profile picture; null when there is no external
     * storage, which turns picture picking off.
     */
    public static String getTempProfileImagePath(Context context) {
        File dir = context.getExternalCacheDir();
        // The file name is fixed, so each new pick overwrites the last one at the same path.
        return dir == null ? null : new File(dir, "temp_profile_image.png").getPath();
    }

    /** One file per picture of a new post, by the picture's index. */
    public static String getTempPostImagePath(Context context, int index) {
        File dir = context.getExternalCacheDir();
        // For example, index 2 gives temp_post_image_2.png; reusing an index overwrites that
        // picture.
        return dir == null ? null : new File(dir, "temp_post_image_" + index + ".png").getPath();
    }

    /** The colour of the user's latest In Control result (newest by createdAt). */
    public static int getTestColour(User user) {
        // The tests are sorted newest first on every call, so first() is the latest. An empty list
        // passes -1 on instead.
        RealmResults<ControlTest> tests = user.getControlTests().where().findAllSorted("createdAt", Sort.DESCENDING);
        return getTestColour(tests.size() == 0 ? -1 : tests.first().getResult(), user.getUserRole());
    }

    /**
     * The colour a test result is shown in: physicians have their own colour; -1 (no test) is
     * grey; above 11 is in control.
     */
    public static int getTestColour(int result, int role) {
        // Role is checked first, so a physician always gets this colour, even with no test (-1).
        if (role == ROLE_PHYSICIAN) {
            return R.color.test_physician;
        }
        if (result < 0) {
            return R.color.test_no_result;
        }
        // The test is strictly greater than: 11 is not in control. Four answers of 3 score 12 and
        // show green.
        return result > 11 ? R.color.green : R.color.test_not_in_control;
    }
}
