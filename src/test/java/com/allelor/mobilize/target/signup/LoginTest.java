/*
 * Exercises patient log-in end to end. A registered patient is set to logged out and walks from
 * the start screen through the choice and the log-in/sign-up screen to the log-in form. A wrong
 * password leaves the state logged out; the right one sends the patient to the In-Control intro.
 * The other tests check that a logged-in start stays home and that the drawer's last row logs out.
 * They also check that GetUserInfoHandler reports one success for two back-to-back loads.
 */
package com.allelor.mobilize.target.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.allelor.mobilize.target.NavigationActivity;
import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.incontrol.InControlIntroActivity;
import com.allelor.mobilize.target.intro.ContinueAsActivity;
import com.allelor.mobilize.target.login.LoginActivity;
import com.allelor.mobilize.target.login.LoginSignupActivity;
import com.allelor.mobilize.target.utils.GetUserInfoHandler;
import com.allelor.mobilize.target.utils.SharedPreferencesHandler;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

/** Patient log-in with e-mail; starting the app again while logged in and after log-out. */
public class LoginTest extends PatientTestSupport {

    /**
     * Each field is a compound view whose inner editText holds the text, so the lookup goes two
     * ids deep; click() asserts the button handled the click.
     */
    static void logIn(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.email).findViewById(R.id.editText)).setText(email);
        ((EditText) login.findViewById(R.id.password).findViewById(R.id.editText)).setText(password);
        click(login, R.id.btnLogin);
    }

    @Test
    public void logInWithEmail() {
        // registerPatient leaves the app logged in, which the second test relies on, so the state
        // is set back to logged out for the start to show the choice.
        String email = registerPatient(unique("in") + "@example.com", unique("in"));
        SharedPreferencesHandler.setAppState(SharedPreferencesHandler.APP_STATE_LOGGED_OUT);

        NavigationActivity start = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        ContinueAsActivity choice = next(start, ContinueAsActivity.class);
        click(choice, R.id.lyPatient);
        LoginSignupActivity loginSignup = next(choice, LoginSignupActivity.class);
        click(loginSignup, R.id.btnLogin);
        LoginActivity login = next(loginSignup, LoginActivity.class);

        logIn(login, email, "Wrong2024x");
        waitForText(login, R.string.login_details_incorrect);
        // A refused log-in leaves the stored state untouched.
        assertEquals(SharedPreferencesHandler.APP_STATE_LOGGED_OUT, SharedPreferencesHandler.getAppState());

        // A patient who has not taken the In-Control test yet is sent to it, not home.
        logIn(login, email, PASSWORD);
        InControlIntroActivity test = next(login, InControlIntroActivity.class);
        // The default is true, so this passes only if the intent carries closable set to false.
        assertFalse(test.getIntent().getBooleanExtra("closable", true));
        assertEquals(SharedPreferencesHandler.APP_STATE_LOGGED_IN, SharedPreferencesHandler.getAppState());
    }

    @Test
    public void startAgainLoggedInThenAfterLogOut() {
        registerPatient(unique("back") + "@example.com", unique("back"));

        // Logged in: the start stays home.
        NavigationActivity home = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        assertFalse(home.isFinishing());
        assertEquals(home.getString(R.string.navigation_community), home.getTitle());

        ListView drawer = (ListView) home.findViewById(R.id.drawerList);
        // The test takes the last adapter position to be the log-out row.
        int logOut = drawer.getAdapter().getCount() - 1;
        // A real row view from the adapter is passed with position and id both equal to that last
        // index.
        drawer.performItemClick(drawer.getAdapter().getView(logOut, null, drawer), logOut, logOut);
        assertEquals(SharedPreferencesHandler.APP_STATE_LOGGED_OUT, SharedPreferencesHandler.getAppState());
        // Log-out starts the choice screen directly from home.
        assertEquals(ContinueAsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // After log-out the start goes to the choice.
        NavigationActivity start = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        next(start, ContinueAsActivity.class);
    }

    /** Loading a user again before the first load answered reports success once, for the second load. */
    @Test
    public void userInfoLoadedAgainReportsOnce() {
        registerPatient(unique("again") + "@example.com", unique("again"));
        AtomicInteger successes = new AtomicInteger();
        // The proxy implements the listener without naming its methods. Every call returns null,
        // which suits void callbacks, and only userInfoSuccess is counted.
        GetUserInfoHandler handler = new GetUserInfoHandler(context, (GetUserInfoHandler.UserInfoListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{GetUserInfoHandler.UserInfoListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("userInfoSuccess")) {
                        successes.incrementAndGet();
                    }
                    return null;
                }));
        // Two loads in a row, the second issued before the first can have answered.
        handler.getInfo(SharedPreferencesHandler.getCurrentUser());
        handler.getInfo(SharedPreferencesHandler.getCurrentUser());
        waitFor("user info", () -> successes.get() > 0);
        // After the first success the test waits a further second, so a late answer to the other
        // load would still be counted before the check.
        long settled = System.currentTimeMillis() + 1000;
        waitFor("late answers", () -> System.currentTimeMillis() > settled);
        assertEquals(1, successes.get());
    }
}
