/*
 * Helpers for the physician tests: they type and click by view id, search the whole window for a
 * shown text, follow screens started for a result, and register, verify and log in a practice.
 * forResult and returnResult work as a pair. forResult peeks at the for-result start and builds
 * the child from its intent. The test then drives the child, and returnResult pops that start and
 * hands the child's result back to the caller.
 */
package com.allelor.mobilize.target.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allelor.mobilize.target.AppTestSupport;
import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.login.PhysicianLoginActivity;
import com.allelor.mobilize.target.server.BackEnd;
import com.allelor.mobilize.target.webservices.SignUpDispatcher;
import com.allelor.mobilize.target.webservices.TargetWebCallback;
import com.allelor.mobilize.target.webservices.retrofitobjects.RegisterDoctorResponse;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit.RetrofitError;

/** Helpers of the physician job tests: typing, snackbars, a registered practice, a log-in. */
abstract class PhysicianTestSupport extends AppTestSupport {

    /**
     * It has eleven characters, a digit and both letter cases, so it passes each password rule the
     * sign-up form is shown refusing.
     */
    static final String PASSWORD = "Surgery2024";

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        // performClick returns true only when an OnClickListener was attached and called, so a
        // click on a view that ignores clicks fails here.
        assertTrue(activity.findViewById(id).performClick());
    }

    /** Waits for a snackbar (or any view) in the activity's window to show the string. */
    static void waitForText(Activity activity, int stringRes) {
        waitForText(activity, activity.getString(stringRes));
    }

    static void waitForText(Activity activity, String text) {
        // Starting at the decor view also reaches views added to the window outside the layout,
        // such as a snackbar; the quoted text only labels the wait.
        waitFor("\"" + text + "\"", () -> contains(activity.getWindow().getDecorView(), text));
    }

    /**
     * Depth-first walk that matches a TextView, EditTexts included, whose whole text equals the
     * string; partial text never matches and visibility is not checked.
     */
    static boolean contains(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (contains(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Starts the activity for result, as the caller did, and hands its result back to the caller. */
    static <T extends Activity> T forResult(Activity from, Class<T> expected) {
        // Peeking leaves the start recorded, so returnResult can pop it later; an intent with no
        // explicit component, such as a gallery pick, never matches.
        waitFor(expected.getSimpleName(), () -> shadowOf(from).peekNextStartedActivityForResult() != null
                && shadowOf(from).peekNextStartedActivityForResult().intent.getComponent() != null
                && expected.getName().equals(shadowOf(from).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static void returnResult(Activity from, Activity child) {
        // Robolectric records a start for result in both the plain and the for-result lists; this
        // drops the plain record so later checks do not meet the child again.
        shadowOf(from).getNextStartedActivity();
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        // A child that never called setResult gives RESULT_CANCELED and null data; the request
        // intent carries the request code back to the caller.
        shadowOf(from).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** A practice registered through the app's own registration call, open on Mondays 9 to 5. */
    DoctorSignUpHolder registerPractice() {
        DoctorSignUpHolder holder = new DoctorSignUpHolder();
        holder.setInitial(null, "Ada", "Lovelace", unique("doc") + "@example.com", unique("clinic") + "@example.com",
                "GBR", "SW1A 1AA", "Skin Clinic", "1 Long Road", "", "London", "0207946000", PASSWORD,
                "Dr Lovelace", "Dermatology",
                new ArrayList<>(Arrays.asList(new OpeningTimesHolder(0, "09:00", "17:00"))));
        // Integer.MIN_VALUE means no callback yet; success stores -100 and failure stores its
        // errorCode, so a refusal shows up in the assertion below as the returned code.
        AtomicInteger code = new AtomicInteger(Integer.MIN_VALUE);
        SignUpDispatcher.registerDoctor(context, holder, new TargetWebCallback<RegisterDoctorResponse>() {
            @Override
            public void targetSuccess(RegisterDoctorResponse response) {
                code.set(-100);
            }

            @Override
            public void targetFailure(int errorCode, @Nullable RetrofitError error) {
                code.set(errorCode);
            }
        });
        waitFor("registration", () -> code.get() != Integer.MIN_VALUE);
        assertEquals(-100, code.get());
        return holder;
    }

    /** The practice's staff have checked it: the back end (not the app) marks it verified. */
    static void verify(DoctorSignUpHolder holder) {
        assertTrue(BackEnd.verifyPhysician(holder.userEmail));
    }

    /** Types the e-mail and password on the physician log-in screen and logs in. */
    static void logIn(PhysicianLoginActivity login, String email, String password) {
        ((EditText) ((RelativeLayout) login.findViewById(R.id.username)).findViewById(R.id.editText)).setText(email);
        ((EditText) ((RelativeLayout) login.findViewById(R.id.password)).findViewById(R.id.editText)).setText(password);
        // Both fields use the inner id editText inside their RelativeLayout wrappers, so each
        // lookup above is scoped to its wrapper; an activity-wide lookup would find only the first
        // field.
        click(login, R.id.btnLogin);
    }
}
