/*
 * Tests physician log-in against a practice registered through the inherited helpers. A verified
 * practice goes from the start screen through the choice to home. There it has the physician
 * state, a Realm user flagged as physician with the practice's name, and a physician-settings row
 * in the drawer. Three refused log-ins each show their own message, start nothing and hide the
 * progress view. GetPhysicianInfoHandler reports a single success for two back-to-back loads.
 */
package com.allelor.mobilize.target.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.allelor.mobilize.target.NavigationActivity;
import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.intro.ContinueAsActivity;
import com.allelor.mobilize.target.login.PhysicianLoginActivity;
import com.allelor.mobilize.target.realm.User;
import com.allelor.mobilize.target.utils.BasicMenuItem;
import com.allelor.mobilize.target.utils.GetPhysicianInfoHandler;
import com.allelor.mobilize.target.utils.RealmHandler;
import com.allelor.mobilize.target.utils.SharedPreferencesHandler;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import io.realm.Realm;

/** A physician logs in. */
public class PhysicianLoginTest extends PhysicianTestSupport {

    @Test
    public void verifiedPhysicianReachesHomeAsPhysician() {
        DoctorSignUpHolder practice = registerPractice();
        // Verified before log-in; an unverified practice is refused, as the next test shows.
        verify(practice);

        // Set to logged out so the new start shows the choice rather than home.
        SharedPreferencesHandler.setAppState(SharedPreferencesHandler.APP_STATE_LOGGED_OUT);
        Activity start = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        ContinueAsActivity continueAs = next(start, ContinueAsActivity.class);
        click(continueAs, R.id.lyPhysician);
        PhysicianLoginActivity login = next(continueAs, PhysicianLoginActivity.class);
        logIn(login, practice.userEmail, PASSWORD);
        NavigationActivity home = next(login, NavigationActivity.class);

        assertEquals(SharedPreferencesHandler.APP_STATE_PHYSICIAN_LOGGED_IN, SharedPreferencesHandler.getAppState());
        // The Realm instance is closed only after the user's fields are read, since the User is
        // read through it.
        Realm realm = RealmHandler.getInstance(context);
        User me = RealmHandler.getCurrentUser(realm);
        assertTrue(me.isPhysician());
        assertEquals("Skin Clinic", me.getPhysicianData().getNameOfPractice());
        realm.close();
        ListView drawer = (ListView) home.findViewById(R.id.drawerList);
        boolean settingsRow = false;
        // Scans every drawer row; |= keeps the flag true once a row's text resource id matches.
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            settingsRow |= ((BasicMenuItem) drawer.getAdapter().getItem(i)).text == R.string.navigation_physician_settings;
        }
        assertTrue(settingsRow);
    }

    @Test
    public void refusedLogInsShowTheirMessage() {
        DoctorSignUpHolder practice = registerPractice();
        String[][] cases = {
                {practice.userEmail, PASSWORD},              // not verified yet: code 4
                {practice.userEmail, "Wrong" + PASSWORD},    // code 2
                {unique("nobody") + "@example.com", PASSWORD}};  // not registered
        // messages[i] is the text expected for cases[i].
        int[] messages = {R.string.physician_login_not_verified, R.string.login_details_incorrect, R.string.login_not_registered};
        for (int i = 0; i < cases.length; i++) {
            // A fresh activity per case, so a message shown by an earlier case cannot satisfy the
            // next wait.
            PhysicianLoginActivity login = Robolectric.buildActivity(PhysicianLoginActivity.class).setup().get();
            logIn(login, cases[i][0], cases[i][1]);
            waitForText(login, messages[i]);
            // A refused log-in starts no screen and leaves the progress view hidden.
            assertNull(shadowOf(login).getNextStartedActivity());
            assertEquals(android.view.View.GONE, login.findViewById(R.id.progress).getVisibility());
        }
    }

    /** Loading a physician again before the first load answered reports success once, for the second load. */
    @Test
    public void physicianInfoLoadedAgainReportsOnce() {
        registerPractice();
        AtomicInteger successes = new AtomicInteger();
        // The same proxy listener as the user-info test, counting only physicianInfoSuccess calls.
        GetPhysicianInfoHandler handler = new GetPhysicianInfoHandler(context, (GetPhysicianInfoHandler.PhysicianInfoListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{GetPhysicianInfoHandler.PhysicianInfoListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("physicianInfoSuccess")) {
                        successes.incrementAndGet();
                    }
                    return null;
                }));
        // Both loads are issued before either can answer.
        handler.getInfo(SharedPreferencesHandler.getCurrentUser());
        handler.getInfo(SharedPreferencesHandler.getCurrentUser());
        waitFor("physician info", () -> successes.get() > 0);
        // A further second after the first success lets a late answer be counted before the check.
        long settled = System.currentTimeMillis() + 1000;
        waitFor("late answers", () -> System.currentTimeMillis() > settled);
        assertEquals(1, successes.get());
    }
}
