/*
 * Shared setup for the settings tests: it signs up a fresh patient through the app's own
 * registration call, opens the home, walks its drawer and settings list, and calls the back end
 * directly. signUp must come first, since it sets up the shared preferences, makes the new patient
 * the current user and marks the tutorials seen. api and logIn go straight to the configured
 * back-end URL with the app's key, so tests can check server state apart from the screens. The
 * view helpers wait for text by searching the activity's whole view tree.
 */
package com.allelor.mobilize.target.settings;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.allelor.mobilize.target.AppTestSupport;
import com.allelor.mobilize.target.NavigationActivity;
import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.signup.SignUpHolder;
import com.allelor.mobilize.target.utils.BasicMenuItem;
import com.allelor.mobilize.target.utils.SharedPreferencesHandler;
import com.allelor.mobilize.target.webservices.SignUpDispatcher;
import com.allelor.mobilize.target.webservices.TargetWebCallback;
import com.allelor.mobilize.target.webservices.retrofitobjects.RegisterPatientResponse;

import org.joda.time.LocalDate;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import retrofit.RetrofitError;

/** Patients signed up through the app's own call, the home's drawer and direct back-end calls. */
abstract class SettingsTestSupport extends AppTestSupport {

    /**
     * The password meets every rule the change-password test checks: a digit, lower and upper
     * case, and enough length.
     */
    static final String PASSWORD = "Hives2024x";

    /**
     * The id and token come from the sign-up response; the e-mail is built before the call.
     */
    static class Patient {
        String id, token, email;
    }

    /** Signs up a new e-mail patient, who becomes the current user (tutorials already seen). */
    Patient signUp(String prefix) {
        SharedPreferencesHandler.setup(context);
        // One unique name serves as both username and the local part of the e-mail.
        String name = unique(prefix);
        Patient patient = new Patient();
        patient.email = name + "@example.org";
        SignUpHolder holder = new SignUpHolder();
        // The postcode "N1 9GU" and the username prefix are what the personal information test
        // expects to find still stored.
        holder.setInitial(null, name, "Ann", "Lee", 2, new LocalDate(1980, 3, 2), patient.email, "GBR",
                "N1 9GU", PASSWORD, 4, null, null);
        // All sharing is on and trigger 2 is set, so the social settings test starts from a
        // followable patient with a visible trigger.
        holder.allowPeopleToFollowMe = true;
        holder.shareMyStory = true;
        holder.shareControlTests = true;
        holder.triggers.add(2);
        // A one-element array lets the anonymous callback set the flag the waiting lambda reads.
        boolean[] done = new boolean[1];
        SignUpDispatcher.registerPatient(context, holder, new TargetWebCallback<RegisterPatientResponse>() {
            @Override
            public void targetSuccess(RegisterPatientResponse response) {
                patient.id = response.UserId;
                patient.token = response.Token;
                done[0] = true;
            }

            @Override
            public void targetFailure(int code, @Nullable RetrofitError error) {
                // A failure also ends the wait; the missing id then fails the assertion below with
                // a clear message.
                done[0] = true;
            }
        });
        waitFor("sign-up", () -> done[0]);
        assertNotNull("sign-up failed", patient.id);
        SharedPreferencesHandler.setTutorialCommunityShown(true);
        SharedPreferencesHandler.setTutorialNavDrawerShown(true);
        SharedPreferencesHandler.setTutorialSettingsShown(true);
        SharedPreferencesHandler.setTutorialCommunityLanguageShown(true);
        return patient;
    }

    /** A request straight to the back end under the token; its JSON answer (a failed HTTP status throws). */
    JSONObject api(String method, String path, @Nullable String token, @Nullable String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(context.getString(R.string.api_url) + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("api-key", context.getString(R.string.api_key));
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws on an HTTP error status, so a failed request surfaces as an
        // exception rather than a JSON answer.
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** An e-mail log-in at the back end: Success with a token, or an ErrorCode. */
    JSONObject logIn(String email, String password) throws Exception {
        // LoginProvider 4 carries the e-mail in Token and the password in Token2; callers read
        // Success or ErrorCode from the answer.
        return api("POST", "User/Login", null, new JSONObject().put("LoginProvider", 4).put("Token", email)
                .put("Token2", password).toString());
    }

    /** The launcher, showing a logged-in user's home. */
    static NavigationActivity openHome() {
        // Each call builds a new activity, so the result follows the current app state, as the
        // logged-out checks rely on.
        return Robolectric.buildActivity(NavigationActivity.class).setup().get();
    }

    /** Clicks the home drawer's row with this title. */
    static void drawer(NavigationActivity home, int title) {
        ListView list = (ListView) home.findViewById(R.id.drawerList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The row's text is a string resource id, so ints are compared, not the shown titles.
            if (((BasicMenuItem) list.getAdapter().getItem(i)).text == title) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                // Idling the main looper lets the screen chosen from the drawer show before the
                // caller looks up its views.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no drawer row " + home.getString(title));
    }

    /** Opens the settings from the drawer and starts its row. */
    static <T extends Activity> T settingsRow(NavigationActivity home, int position, Class<T> expected) {
        drawer(home, R.string.navigation_settings);
        // The settings list is found in the home once the drawer has shown the settings.
        ListView list = (ListView) home.findViewById(R.id.listView);
        list.performItemClick(null, position, position);
        return next(home, expected);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
    }

    /** Waits for a snackbar (or any shown view) of the activity to show the string. */
    static void waitForText(Activity activity, int stringRes) {
        String text = activity.getString(stringRes);
        // The quoted text names the wait, so a timeout says which message never appeared.
        waitFor("\"" + text + "\"", () -> shows(activity.getWindow().getDecorView(), text));
    }

    static boolean shows(View view, String text) {
        // isShown requires the view and all its ancestors to be visible, and contentEquals
        // compares styled text by its characters.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
