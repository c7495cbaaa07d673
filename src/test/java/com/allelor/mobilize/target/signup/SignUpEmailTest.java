/*
 * Walks one patient through the e-mail sign-up and every onboarding screen after it, answering
 * each list with a fixed position. It then checks that the app counts as logged in and that the
 * current Realm user has the chosen username.
 */
package com.allelor.mobilize.target.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.incontrol.InControlIntroActivity;
import com.allelor.mobilize.target.intro.ContinueAsActivity;
import com.allelor.mobilize.target.login.LoginSignupActivity;
import com.allelor.mobilize.target.realm.User;
import com.allelor.mobilize.target.utils.RealmHandler;
import com.allelor.mobilize.target.utils.SharedPreferencesHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import io.realm.Realm;

/** A patient signs up with e-mail, from the choice screen to the first In-Control test. */
public class SignUpEmailTest extends PatientTestSupport {

    @Test
    public void signUpWithEmail() throws Exception {
        ContinueAsActivity choice = Robolectric.buildActivity(ContinueAsActivity.class).setup().get();
        click(choice, R.id.lyPatient);
        LoginSignupActivity loginSignup = next(choice, LoginSignupActivity.class);
        click(loginSignup, R.id.btnSignUp);
        SignUpSocialActivity type = next(loginSignup, SignUpSocialActivity.class);
        ListView types = (ListView) type.findViewById(R.id.listView);
        // Position 0 of the sign-up types leads to the e-mail form.
        types.performItemClick(null, 0, 0);
        SignUpActivity form = next(type, SignUpActivity.class);

        String name = unique("hive");
        String email = name + "@example.com";
        SignUpActivity f = form;
        type(f, R.id.etUsername, name);
        type(f, R.id.etFirstName, "Mia");
        type(f, R.id.etLastName, "Hart");
        click(f, R.id.tvGender);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        click(f, R.id.tvDateOfBirth);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, so 1984, 5, 20 is 20 June 1984.
        date.updateDate(1984, 5, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        type(f, R.id.etEmail, email);
        type(f, R.id.etConfirmEmail, email);
        click(f, R.id.tvCountry);
        CountryListActivity countries = forResult(f, CountryListActivity.class);
        // Typing GBR's name in the search field is expected to leave it at position 0, which is
        // tapped next.
        type(countries, R.id.etSearch, countries.getString(R.string.country_gbr));
        ((ListView) countries.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        returnResult(f, countries);
        type(f, R.id.etPostcode, "N1 9GU");
        type(f, R.id.etPassword, PASSWORD);
        type(f, R.id.etConfirmPassword, PASSWORD);

        // A photo from the gallery, cropped.
        File picked = new File(f.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(f, R.id.imgProfile);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // The gallery start is popped from the for-result list and answered with RESULT_OK and the
        // file's Uri; the form then starts PhotoCropActivity for result.
        Intent gallery = shadowOf(f).getNextStartedActivityForResult().intent;
        shadowOf(f).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        PhotoCropActivity crop = forResult(f, PhotoCropActivity.class);
        click(crop, R.id.btnChoose);
        // Waits until the crop screen has set its result intent before handing it back.
        waitFor("the crop", () -> shadowOf(crop).getResultIntent() != null);
        returnResult(f, crop);

        click(f, R.id.btnContinue);
        TriggersActivity triggers = next(f, TriggersActivity.class);
        RecyclerView triggerList = (RecyclerView) triggers.findViewById(R.id.recyclerView);
        // Measure and layout make the RecyclerView bind its rows, without which the first holder
        // would be null; the first trigger is then tapped.
        triggerList.measure(0, 0);
        triggerList.layout(0, 0, 480, 2000);
        triggerList.findViewHolderForAdapterPosition(0).itemView.performClick();
        click(triggers, R.id.btnContinue);
        TreatmentActivity treatment = next(triggers, TreatmentActivity.class);
        // TreatmentActivity first starts TreatmentOverlayActivity, whose Got it button is pressed
        // before Continue on the treatment screen.
        click(next(treatment, TreatmentOverlayActivity.class), R.id.btnGotIt);
        click(treatment, R.id.btnContinue);
        LastDoctorVisitActivity visit = next(treatment, LastDoctorVisitActivity.class);
        ((ListView) visit.findViewById(R.id.listView)).performItemClick(null, 1, 1);
        // Each list screen from here on is answered by tapping a fixed position before Continue.
        click(visit, R.id.btnContinue);
        HivesSymptomDurationActivity hives = next(visit, HivesSymptomDurationActivity.class);
        ((ListView) hives.findViewById(R.id.listView)).performItemClick(null, 2, 2);
        click(hives, R.id.btnContinue);
        SwellingSymptomDurationActivity swelling = next(hives, SwellingSymptomDurationActivity.class);
        ((ListView) swelling.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        click(swelling, R.id.btnContinue);
        SignUpMyStoryActivity story = next(swelling, SignUpMyStoryActivity.class);
        click(story, R.id.btnContinue);
        TargetSocialWorldActivity world = next(story, TargetSocialWorldActivity.class);
        // Opting in leads to the social settings.
        click(world, R.id.btnOptIn);
        SocialSettingsActivity social = next(world, SocialSettingsActivity.class);
        click(social, R.id.btnContinue);
        RegistrationCompleteActivity complete = next(social, RegistrationCompleteActivity.class);
        click(complete, R.id.btnFinished);
        next(complete, InControlIntroActivity.class);

        // Finishing sign-up must leave the app in the logged-in state.
        assertEquals(SharedPreferencesHandler.APP_STATE_LOGGED_IN, SharedPreferencesHandler.getAppState());
        // The current user read from Realm must exist and carry the username typed on the form;
        // the Realm instance is closed afterwards.
        Realm realm = RealmHandler.getInstance(context);
        User user = RealmHandler.getCurrentUser(realm);
        assertNotNull(user);
        assertEquals(name, user.getUsername());
        realm.close();
    }
}
