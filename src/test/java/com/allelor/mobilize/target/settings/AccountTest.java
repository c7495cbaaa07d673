/*
 * Checks deleting an account from the personal information screen and logging out from the drawer,
 * against the live back end. Two patients are signed up; the second posts and is followed by the
 * first, so the deletion can be shown to remove both the post and the follow. Both tests end by
 * checking that a new launch of the home goes to the continue-as screen, because the app state is
 * logged out.
 */
package com.allelor.mobilize.target.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.allelor.mobilize.target.NavigationActivity;
import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.intro.ContinueAsActivity;
import com.allelor.mobilize.target.utils.SharedPreferencesHandler;
import com.pushwoosh.PushManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Deleting the account from the personal information, and logging out from the drawer. */
public class AccountTest extends SettingsTestSupport {

    /**
     * Idling the main looper runs the work the dialog button posted before the caller checks for
     * the next screen.
     */
    private static void answerDeletion(PersonalInformationActivity info, int button) {
        click(info, R.id.tvDeleteAccount);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * At most 200 posts are fetched, and the text is searched in the whole JSON of the array, so a
     * match in any field of any post counts.
     */
    private boolean feedHas(String token, String text) throws Exception {
        JSONArray posts = api("GET", "Community/GetGlobalPostFeed?limit=200", token, null).getJSONArray("Posts");
        return posts.toString().contains(text);
    }

    @Test
    public void deletedAccountAndWhatItOwnedAreGone() throws Exception {
        Patient other = signUp("stayer");
        Patient me = signUp("leaver");
        String text = unique("farewell ");
        assertTrue(api("POST", "Community/AddPost", me.token,
                new JSONObject().put("Content", text).put("LanguageCode", "en").toString()).getBoolean("Success"));
        // The leaver is followed by the stayer, so the deletion can later be seen to empty the
        // stayer's following list.
        assertTrue(api("POST", "User/AddFollow?userId=" + me.id, other.token, "\"\"").getBoolean("Success"));
        assertTrue(feedHas(other.token, text));

        // Row 0 of the settings list opens the personal information screen.
        PersonalInformationActivity info = settingsRow(openHome(), 0, PersonalInformationActivity.class);
        answerDeletion(info, DialogInterface.BUTTON_POSITIVE);
        next(info, ContinueAsActivity.class);
        assertEquals(SharedPreferencesHandler.APP_STATE_LOGGED_OUT, SharedPreferencesHandler.getAppState());

        assertEquals(0, logIn(me.email, PASSWORD).getInt("ErrorCode"));
        assertFalse(feedHas(other.token, text));
        JSONObject others = api("GET", "User/UserInfo?userId=" + other.id, other.token, null);
        // The stayer's following list is read back after the deletion and must be empty.
        assertEquals(0, others.getJSONArray("Following").length());
        // A fresh home must show the continue-as screen, so the logged-out state survives a new
        // launch.
        next(openHome(), ContinueAsActivity.class);
    }

    @Test
    public void logsOutAndStopsPushes() {
        signUp("goer");
        NavigationActivity home = openHome();
        drawer(home, R.string.navigation_logout);
        next(home, ContinueAsActivity.class);
        assertEquals(SharedPreferencesHandler.APP_STATE_LOGGED_OUT, SharedPreferencesHandler.getAppState());
        Bundle push = new Bundle();
        push.putString("title", "a new follower");
        // The push library is expected to refuse delivery once the user has logged out.
        assertFalse(PushManager.getInstance(context).deliverPush(push));
        next(openHome(), ContinueAsActivity.class);
    }
}
