/*
 * Shared helpers for the patient-side tests. type and click act on views found by id. waitForText
 * polls the window's view tree for a shown string. forResult and returnResult pair a
 * start-for-result with the result handed back. registerPatient registers through SignUpDispatcher
 * and blocks on its callback, and finishSocialSignUp drives a partly filled sign-up form through
 * every later screen. For a given child, forResult must run before returnResult: forResult only
 * peeks at the for-result record that returnResult consumes.
 */
package com.allelor.mobilize.target.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.incontrol.InControlIntroActivity;
import org.robolectric.shadows.ShadowDialog;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.allelor.mobilize.target.AppTestSupport;
import com.allelor.mobilize.target.webservices.SignUpDispatcher;
import com.allelor.mobilize.target.webservices.TargetWebCallback;
import com.allelor.mobilize.target.webservices.retrofitobjects.RegisterPatientResponse;

import org.joda.time.LocalDate;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.atomic.AtomicInteger;

import retrofit.RetrofitError;

/** Helpers of the patient job tests: typing, clicks, snackbars, results and a registered patient. */
abstract class PatientTestSupport extends AppTestSupport {

    /**
     * The password registerPatient sets, reused by the log-in tests.
     */
    static final String PASSWORD = "Hives2024x";

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        // performClick returns true only when a click listener ran, so this fails on a view that
        // handles no clicks.
        assertTrue(activity.findViewById(id).performClick());
    }

    /** Waits for a snackbar (or any view) in the activity's window to show the string. */
    static void waitForText(Activity activity, int stringRes) {
        String text = activity.getString(stringRes);
        // Searching from the decor view covers views added anywhere in the window, not only the
        // content layout; the quoted text names the wait in a timeout message.
        waitFor("\"" + text + "\"", () -> contains(activity.getWindow().getDecorView(), text));
    }

    static boolean contains(View view, String text) {
        // isShown needs the view and all its ancestors visible, so hidden text never matches;
        // contentEquals compares characters, so styled text also matches.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // Depth-first over children, stopping at the first match; an empty group or any other leaf
        // yields false.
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

    /**
     * Starts the activity the caller started for a result (other records, such as those that
     * Robolectric keeps of results handed back, are passed over).
     */
    static <T extends Activity> T forResult(Activity from, Class<T> expected) {
        waitFor(expected.getSimpleName(), () -> {
            // Peeking leaves the record in place for the checks below and for returnResult.
            ShadowActivity.IntentForResult next = shadowOf(from).peekNextStartedActivityForResult();
            // A record with no component, or one for another class, is removed so the next poll
            // sees the record behind it; returning false keeps the wait going.
            if (next != null && (next.intent.getComponent() == null
                    || !expected.getName().equals(next.intent.getComponent().getClassName()))) {
                shadowOf(from).getNextStartedActivityForResult();
                return false;
            }
            // No record yet means keep polling.
            return next != null;
        });
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Built from the recorded intent, so the child gets the caller's extras.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Hands the child's result back to the caller, whose start of the child is then done with. */
    static void returnResult(Activity from, Activity child) {
        // Consumes the for-result record that forResult left in place.
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        // Every plain start record is drained, not only this child's, so later next() calls on the
        // caller see only starts made after the result.
        while (shadowOf(from).getNextStartedActivity() != null) {
            // the same start, also kept among the plain ones
        }
        // Delivers the child's result code and data to the caller's result handling under the
        // recorded request.
        shadowOf(from).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** A patient registered through the app's own registration call; returns the e-mail. */
    String registerPatient(String email, String displayName) {
        SignUpHolder holder = new SignUpHolder();
        holder.setInitial(null, displayName, "Ann", "Lee", 2, new LocalDate(1980, 3, 2), email, "GBR", "N1 9GU",
                PASSWORD, 4, null, null);
        // Integer.MIN_VALUE marks no answer yet; success stores -100 and failure stores its error
        // code.
        AtomicInteger code = new AtomicInteger(Integer.MIN_VALUE);
        SignUpDispatcher.registerPatient(context, holder, new TargetWebCallback<RegisterPatientResponse>() {
            @Override
            public void targetSuccess(RegisterPatientResponse response) {
                code.set(-100);
            }

            @Override
            public void targetFailure(int errorCode, @Nullable RetrofitError error) {
                code.set(errorCode);
            }
        });
        // Blocks until either callback has run.
        waitFor("registration", () -> code.get() != Integer.MIN_VALUE);
        // On a failure the assertion message shows the error code received.
        assertEquals(-100, code.get());
        return email;
    }

    /**
     * Ends a sign-up begun with a provider's details: fills what the provider left out, then goes
     * through the story's steps with the first choices and "not now" to the first In-Control test.
     */
    static void finishSocialSignUp(SignUpActivity form, String name) {
        type(form, R.id.etUsername, name);
        type(form, R.id.etFirstName, "Alex");
        type(form, R.id.etLastName, "Sample");
        // The stand-in accounts share one e-mail address (and Twitter gives none): each sign-up
        // types its own.
        type(form, R.id.etEmail, name + "@example.com");
        type(form, R.id.etConfirmEmail, name + "@example.com");
        // The gender dialog is opened only when the provider left the field empty; its first item
        // is picked.
        if (((TextView) form.findViewById(R.id.tvGender)).getText().length() == 0) {
            click(form, R.id.tvGender);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        }
        // updateDate takes zero-based months, so 1975, 0, 9 sets 9 January 1975.
        if (((TextView) form.findViewById(R.id.tvDateOfBirth)).getText().length() == 0) {
            click(form, R.id.tvDateOfBirth);
            DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
            date.updateDate(1975, 0, 9);
            date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Lets the posted date-set work fill the field before the form is read again.
            shadowOf(Looper.getMainLooper()).idle();
        }
        click(form, R.id.tvCountry);
        // The country list is started for a result and its row at position 2 is chosen.
        CountryListActivity countries = forResult(form, CountryListActivity.class);
        ((ListView) countries.findViewById(R.id.listView)).performItemClick(null, 2, 2);
        // The country must be back in the form before Continue, or the form would lack it.
        returnResult(form, countries);
        type(form, R.id.etPostcode, "1000-001");
        click(form, R.id.btnContinue);

        TriggersActivity triggers = next(form, TriggersActivity.class);
        click(triggers, R.id.btnContinue);
        TreatmentActivity treatment = next(triggers, TreatmentActivity.class);
        // An overlay starts on top of the treatment screen and is dismissed with Got it before the
        // treatment screen's own Continue.
        click(next(treatment, TreatmentOverlayActivity.class), R.id.btnGotIt);
        click(treatment, R.id.btnContinue);
        LastDoctorVisitActivity visit = next(treatment, LastDoctorVisitActivity.class);
        ((ListView) visit.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        click(visit, R.id.btnContinue);
        HivesSymptomDurationActivity hives = next(visit, HivesSymptomDurationActivity.class);
        ((ListView) hives.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        click(hives, R.id.btnContinue);
        SwellingSymptomDurationActivity swelling = next(hives, SwellingSymptomDurationActivity.class);
        ((ListView) swelling.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        click(swelling, R.id.btnContinue);
        SignUpMyStoryActivity story = next(swelling, SignUpMyStoryActivity.class);
        click(story, R.id.btnContinue);
        TargetSocialWorldActivity world = next(story, TargetSocialWorldActivity.class);
        click(world, R.id.btnNotNow);
        // Runs posted work so the dialog raised by Not now exists; it is a support AlertDialog,
        // unlike the framework dialog used for gender.
        shadowOf(Looper.getMainLooper()).idle();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
        RegistrationCompleteActivity complete = next(world, RegistrationCompleteActivity.class);
        click(complete, R.id.btnFinished);
        // The sign-up ends at the In-Control intro, which next() requires to have been started.
        next(complete, InControlIntroActivity.class);
    }
}
