/*
 * Helpers that resolve the device country against a supported list, draw a user's round profile
 * picture, format how long ago a date was, and compare ids with the stored current user. The two
 * user-based image overloads turn a local database user or a web user into a URL, gender, test
 * result and role. They then hand these to the main overload, which chooses how Picasso loads the
 * picture and sets a stroke colour from the result and role.
 */
package com.allelor.mobilize.target.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.util.Patterns;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.community.views.ProfileImageView;
import com.allelor.mobilize.target.realm.ControlTest;
import com.allelor.mobilize.target.realm.Enums;
import com.allelor.mobilize.target.realm.User;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitUser;
import com.squareup.picasso.Picasso;

import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.util.Arrays;
import java.util.Date;

public class Utils {

    /**
     * Returns the three-letter ISO country of the configured locale only when Enums.COUNTRY_CODES
     * lists it, otherwise null, so callers must handle null.
     */
    public static String getCurrentCountry(Context context) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        String currentCountry = config.locale.getISO3Country();
        if (Arrays.asList(Enums.COUNTRY_CODES).contains(currentCountry))
            return currentCountry;

        return null;
    }

    public static void loadUserProfileImage(ProfileImageView imgProfile, String profileImageUrl, int gender, int testResult, int role) {
        Context context = imgProfile.getContext();

        // A null URL is treated as empty so it falls into the gender-image branch instead of
        // failing the pattern match.
        if (profileImageUrl == null) {
            profileImageUrl = "";
        }

        // The URL's form picks one of three sources: a web address, nothing (gender image), or
        // anything else, which is taken as a local file path.
        boolean isWebUrl = Patterns.WEB_URL.matcher(profileImageUrl).matches();
        if (isWebUrl)
            Picasso.with(imgProfile.getContext())
                    .load(profileImageUrl)
                    .placeholder(Enums.GENDER_IMAGES.get(gender))
                    .transform(new CircleTransform())
                    .fit().centerCrop()
                    .into(imgProfile);
        else if (profileImageUrl.equals("")) {
            // With no picture, the gender drawable itself is the image, so no placeholder is
            // needed and fit/centerCrop are not applied.
            Picasso.with(imgProfile.getContext())
                    .load(Enums.GENDER_IMAGES.get(gender))
                    .transform(new CircleTransform())
                    .into(imgProfile);
        } else {
            Picasso.with(imgProfile.getContext())
                    .load(new File(profileImageUrl))
                    .placeholder(Enums.GENDER_IMAGES.get(gender))
                    .transform(new CircleTransform())
                    .fit().centerCrop()
                    .into(imgProfile);
        }

        // The ring colour depends on the latest test result and the role; callers pass -1 when no
        // result exists.
        int resColor = Enums.getTestColour(testResult, role);

        imgProfile.setStrokeColorHex(ContextCompat.getColor(context, resColor));
    }

    public static void loadUserProfileImage(User user, ProfileImageView imgProfile) {
        // Sorting by createdAt descending makes index 0 the newest test; an empty list sends -1 as
        // the result.
        RealmResults<ControlTest> rrControlTests = user.getControlTests().where().findAllSorted("createdAt", Sort.DESCENDING);
        loadUserProfileImage(imgProfile, user.getProfileImageUrl(), user.getGender(),
                rrControlTests.size() > 0 ? rrControlTests.get(0).getResult() : -1, user.getUserRole());
    }

    public static void loadUserProfileImage(RetrofitUser user, ProfileImageView imgProfile) {
        // Without questionnaire data there is no result, so -1 is passed, matching the local-user
        // overload.
        if (user.getInControlQuestionnaireData() != null) {
            loadUserProfileImage(imgProfile, user.getProfileImageUrl(), user.getGender(),
                    user.getInControlQuestionnaireData().getResult(), user.getRole());
        } else {
            loadUserProfileImage(imgProfile, user.getProfileImageUrl(), user.getGender(), -1, user.getRole());
        }
    }

    /**
     * Picks the largest unit whose threshold the difference is under, and truncates by integer
     * division; e.g. 90,000 ms is not under 60,000 but is under 3,600,000, so it reports 1 minute.
     * A future date gives a negative difference and lands in the seconds branch.
     */
    public static String getElapsedTime(Context context, Date targetDate) {
        Date currentDate = new Date();
        long diff = currentDate.getTime() - targetDate.getTime();

        int elapsed;

        if (diff < 60 * 1000) {
            elapsed = (int) (diff / 1000);
            return context.getResources().getQuantityString(R.plurals.community_seconds, elapsed, elapsed);
        } else if (diff < 60 * 60 * 1000) {
            elapsed = (int) (diff / (60 * 1000));
            return context.getResources().getQuantityString(R.plurals.community_minutes, elapsed, elapsed);
        } else if (diff < 24 * 60 * 60 * 1000) {
            elapsed = (int) (diff / (60 * 60 * 1000));
            return context.getResources().getQuantityString(R.plurals.community_hours, elapsed, elapsed);
        } else {
            elapsed = (int) (diff / (24 * 60 * 60 * 1000));
            return context.getResources().getQuantityString(R.plurals.community_days, elapsed, elapsed);
        }
    }

    public static boolean isCurrentUser(User user) {
        return user.getId()
                .equals(SharedPreferencesHandler.getCurrentUser());
    }

    /**
     * A null userId throws NullPointerException, because equals is called on it.
     */
    public static boolean isCurrentUser(String userId) {
        return userId.equals(SharedPreferencesHandler.getCurrentUser());
    }

    /**
     * True only when the path names an existing file on the device; a web URL gives false.
     */
    public static boolean isFileLocal(String profileImageUrl) {
        return new File(profileImageUrl).exists();
    }
}
