/*
 * Checks that four tutorial screens each start on the first visit of their screen, and that none
 * starts on the second visit. A fresh sign-up clears the four shown flags. The test then walks
 * home, the drawer's settings entry and the community-language list, dismissing each tutorial as
 * it appears. Finally it builds a new home, walks the same path and expects no recorded start.
 */
package com.allelor.mobilize.target.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.allelor.mobilize.target.NavigationActivity;
import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.tutorial.CommunityLanguageTutorialActivity;
import com.allelor.mobilize.target.tutorial.CommunityTutorialActivity;
import com.allelor.mobilize.target.tutorial.NavDrawerTutorialActivity;
import com.allelor.mobilize.target.tutorial.SettingsTutorialActivity;
import com.allelor.mobilize.target.tutorial.TutorialBaseActivity;
import com.allelor.mobilize.target.utils.SharedPreferencesHandler;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Each tutorial shows at the first visit of its screen and not after Continue. */
public class TutorialsTest extends SettingsTestSupport {

    /** Takes the tutorial the activity started and presses Continue. */
    private static void dismiss(Activity from, Class<? extends TutorialBaseActivity> expected) {
        // getNextStartedActivity removes and returns the most recent recorded start, so tutorials
        // started together must be dismissed newest first.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Built from the recorded intent so the tutorial keeps its extras; setup runs it up to
        // resumed so its Continue button exists before the click.
        TutorialBaseActivity tutorial = Robolectric.buildActivity(expected, intent).setup().get();
        click(tutorial, R.id.btnContinue);
    }

    private static void openLanguages(NavigationActivity home) {
        ListView list = (ListView) home.findViewById(R.id.listView);
        // Row 1 of the list shown after the settings entry is the one the following next() expects
        // to open the language selection; position and id are both 1.
        list.performItemClick(null, 1, 1);
        // Runs the main looper's posted work so the click's start is recorded before anyone looks
        // for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachTutorialShowsOnce() {
        signUp("newcomer");
        // Cleared after sign-up so every tutorial counts as unseen, whatever sign-up stored.
        SharedPreferencesHandler.setTutorialCommunityShown(false);
        SharedPreferencesHandler.setTutorialNavDrawerShown(false);
        SharedPreferencesHandler.setTutorialSettingsShown(false);
        SharedPreferencesHandler.setTutorialCommunityLanguageShown(false);

        NavigationActivity home = openHome();
        // the drawer's tutorial, started last, lies over the community's
        dismiss(home, NavDrawerTutorialActivity.class);
        dismiss(home, CommunityTutorialActivity.class);
        drawer(home, R.string.navigation_settings);
        dismiss(home, SettingsTutorialActivity.class);
        openLanguages(home);
        CommunityLanguageSelectionActivity languages = next(home, CommunityLanguageSelectionActivity.class);
        dismiss(languages, CommunityLanguageTutorialActivity.class);

        NavigationActivity again = openHome();
        drawer(again, R.string.navigation_settings);
        openLanguages(again);
        languages = next(again, CommunityLanguageSelectionActivity.class);
        // On the second pass the languages start was already taken by next(), so any further
        // record on either screen would be a tutorial.
        assertNull(shadowOf(again).getNextStartedActivity());
        assertNull(shadowOf(languages).getNextStartedActivity());
    }
}
