/*
 * Checks the social settings opened from settings row 2: toggling them, saving them at the back
 * end, and seeing the back end enforce them for another patient. The saved values are read back
 * from the current user in Realm; a save with a bad token must leave those stored values alone.
 */
package com.allelor.mobilize.target.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.realm.SocialSettings;
import com.allelor.mobilize.target.utils.RealmHandler;
import com.allelor.mobilize.target.utils.SharedPreferencesHandler;

import io.realm.Realm;

import org.json.JSONObject;
import org.junit.Test;

/** The social settings, opened from the home's settings, saved at the back end and applied there. */
public class SocialSettingsTest extends SettingsTestSupport {

    private EditSocialSettingsActivity open() {
        EditSocialSettingsActivity screen = settingsRow(openHome(), 2, EditSocialSettingsActivity.class);
        // The list is filled only after the settings have loaded, so the wait needs both loading
        // done and an adapter present.
        waitFor("the settings", () -> !screen.isLoading() && ((ListView) screen.findViewById(R.id.listView)).getAdapter() != null);
        return screen;
    }

    private SocialSettings stored(Realm realm) {
        return RealmHandler.getCurrentUser(realm).getSocialSettings();
    }

    @Test
    public void othersMayNoLongerFollowMeOrSeeMyStory() throws Exception {
        Patient other = signUp("other");
        Patient me = signUp("private");
        // The other patient follows first, so the later refused follow shows a change made by the
        // save.
        assertTrue(api("POST", "User/AddFollow?userId=" + me.id, other.token, "\"\"").getBoolean("Success"));

        EditSocialSettingsActivity screen = open();
        ListView list = (ListView) screen.findViewById(R.id.listView);
        // Clicking rows 1 and 2 turns off following and story sharing, as the assertions below
        // read, and leaves control-test sharing on.
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 2, 2);
        shadowOf(screen).clickMenuItem(R.id.btnSave);
        Realm realm = RealmHandler.getInstance(context);
        // Realm is updated only after the save succeeds, so the wait also requires the stored
        // follow setting to have changed.
        waitFor("the save", () -> !screen.isLoading() && !stored(realm).isAllowPeopleToFollowMe());
        assertFalse(stored(realm).isShareMyStory());
        assertTrue(stored(realm).isShareControlTest());
        realm.close();

        JSONObject follow = api("POST", "User/AddFollow?userId=" + me.id, other.token, "\"\"");
        assertFalse(follow.getBoolean("Success"));
        JSONObject settings = api("GET", "User/GetSocialSettingsForUser?userId=" + me.id, other.token, null);
        assertFalse(settings.getBoolean("ShareMyStory"));
        // The patient signed up with trigger 2, so an empty list here shows the back end hides the
        // story from others.
        assertEquals(0, api("GET", "User/GetTriggersForUser?userId=" + me.id, other.token, null)
                .getJSONArray("Triggers").length());
    }

    @Test
    public void refusedSaveLeavesStoredSettings() {
        signUp("refused");
        EditSocialSettingsActivity screen = open();
        ListView list = (ListView) screen.findViewById(R.id.listView);
        list.performItemClick(null, 2, 2);
        // With a bad token the save fails with the offline error, and Realm keeps following
        // allowed as it was at sign-up.
        SharedPreferencesHandler.setToken("expired");
        shadowOf(screen).clickMenuItem(R.id.btnSave);
        waitForText(screen, R.string.offline_error);
        Realm realm = RealmHandler.getInstance(context);
        assertTrue(stored(realm).isAllowPeopleToFollowMe());
        realm.close();
    }
}
