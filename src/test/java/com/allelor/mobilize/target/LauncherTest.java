/*
 * Sets the stored app state and user data before each AppStart.launch and checks which activity
 * class it ends on. The last test also shows that a logged-in state without a stored user falls
 * back to the choice screen and is reset to logged out.
 */
package com.allelor.mobilize.target;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.allelor.mobilize.target.community.CommunityFragment;
import com.allelor.mobilize.target.intro.ContinueAsActivity;
import com.allelor.mobilize.target.intro.IntroActivity;
import com.allelor.mobilize.target.realm.User;
import com.allelor.mobilize.target.utils.RealmHandler;
import com.allelor.mobilize.target.utils.SharedPreferencesHandler;

import org.junit.Test;

import io.realm.Realm;

/** The launcher routes by the app state: intro, the patient/physician choice, or home. */
public class LauncherTest extends AppTestSupport {

    @Test
    public void firstRunShowsIntro() throws Exception {
        // Nothing is stored yet, so the launcher routes to the intro.
        assertEquals(IntroActivity.class, AppStart.launch().getClass());
    }

    @Test
    public void loggedOutShowsChoice() throws Exception {
        SharedPreferencesHandler.setAppState(SharedPreferencesHandler.APP_STATE_LOGGED_OUT);
        assertEquals(ContinueAsActivity.class, AppStart.launch().getClass());
    }

    @Test
    public void loggedInShowsHomeAndLoggedInWithoutDataLogsInAgain() throws Exception {
        String userId = unique("user");
        // A current user is set in preferences, but no User record exists in Realm for that id.
        SharedPreferencesHandler.setCurrentUser(userId, 1);
        SharedPreferencesHandler.setAppState(SharedPreferencesHandler.APP_STATE_LOGGED_IN);
        assertEquals(ContinueAsActivity.class, AppStart.launch().getClass());
        // The launcher also reset the stored state, which is why it is set to logged in again
        // below.
        assertEquals(SharedPreferencesHandler.APP_STATE_LOGGED_OUT, SharedPreferencesHandler.getAppState());

        SharedPreferencesHandler.setAppState(SharedPreferencesHandler.APP_STATE_LOGGED_IN);
        Realm realm = RealmHandler.getInstance(context);
        realm.beginTransaction();
        // Storing a User with the same id is what lets the second launch reach home.
        realm.copyToRealmOrUpdate(new User(userId));
        realm.commitTransaction();
        // Both tutorials are marked shown, so home is opened without them.
        SharedPreferencesHandler.setTutorialCommunityShown(true);
        SharedPreferencesHandler.setTutorialNavDrawerShown(true);
        Activity home = AppStart.launch();
        assertEquals(NavigationActivity.class, home.getClass());
        // Home not finishing shows it is the end screen, not a pass-through like the launcher.
        assertFalse(home.isFinishing());
        assertEquals(CommunityFragment.class, ((NavigationActivity) home).getSupportFragmentManager()
                .findFragmentById(R.id.container).getClass());
    }
}
