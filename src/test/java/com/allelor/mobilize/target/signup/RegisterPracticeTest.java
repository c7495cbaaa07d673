/*
 * Robolectric tests of practice registration through the real screens. Plain starts are followed
 * with next, while the country list, opening times and photo crop, which return results, use
 * forResult and returnResult. The private helpers fill the form, pick GBR, add opening-time rows
 * through the time pickers and day dialog, and feed a picked file to the crop screen.
 * backEndRefusalsAreShown first registers a practice so that its e-mails are taken.
 */
package com.allelor.mobilize.target.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.allelor.mobilize.target.NavigationActivity;
import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.intro.ContinueAsActivity;
import com.allelor.mobilize.target.login.PhysicianLoginActivity;
import com.allelor.mobilize.target.utils.SharedPreferencesHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/** A physician registers a practice, from the launcher to the complete screen. */
public class RegisterPracticeTest extends PhysicianTestSupport {

    @Test
    public void registersPracticeFromTheStart() throws IOException {
        // Logged out, the launcher must lead to ContinueAsActivity.
        SharedPreferencesHandler.setAppState(SharedPreferencesHandler.APP_STATE_LOGGED_OUT);
        Activity start = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        ContinueAsActivity continueAs = next(start, ContinueAsActivity.class);
        click(continueAs, R.id.lyPhysician);
        PhysicianLoginActivity login = next(continueAs, PhysicianLoginActivity.class);
        click(login, R.id.btnRegisterPractice);
        PhysicianSignUpActivity signUp = next(login, PhysicianSignUpActivity.class);

        String email = unique("doc") + "@example.com";
        fillSignUp(signUp, email);
        pickCountry(signUp, "GBR");
        pickPhoto(signUp);

        click(signUp, R.id.tvOpeningTimes);
        OpeningTimesActivity times = forResult(signUp, OpeningTimesActivity.class);
        // 09:00 to 17:00 on days 0, 1 and 2, Monday to Wednesday.
        addRow(times, 9, 17, 0, 1, 2);
        click(times, R.id.btnSave);
        // Save finishes the screen only when the rows are accepted, so the result is handed back
        // only after this holds.
        assertTrue(times.isFinishing());
        returnResult(signUp, times);

        click(signUp, R.id.btnRegister);
        PhysicianSocialSettingsActivity social = next(signUp, PhysicianSocialSettingsActivity.class);
        ListView settings = (ListView) social.findViewById(R.id.listView);
        settings.performItemClick(settings.getChildAt(0), 0, 0);
        click(social, R.id.btnContinue);
        PhysicianRegistrationCompleteActivity complete = next(social, PhysicianRegistrationCompleteActivity.class);

        // Calling onOptionsItemSelected with a RoboMenuItem of that id drives the share item
        // without inflating or showing a menu.
        complete.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        Intent share = shadowOf(complete).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(complete.getString(R.string.doctor_register_share), share.getStringExtra(Intent.EXTRA_TEXT));
        click(complete, R.id.btnFinished);
        next(complete, PhysicianLoginActivity.class);
    }

    @Test
    public void signUpFormChecksEachFieldInTurn() {
        // Each expect clicks Register on the same form and waits for one message, so the order
        // below is the order of the checks. The country is refused before the still-empty
        // postcode, and a mismatch is refused before any rule on the password itself.
        PhysicianSignUpActivity signUp = Robolectric.buildActivity(PhysicianSignUpActivity.class).setup().get();
        expect(signUp, R.string.sign_up_first_name_missing);
        type(signUp, R.id.etFirstName, "Ada");
        type(signUp, R.id.etLastName, "Lovelace");
        type(signUp, R.id.etPracticeName, "Skin Clinic");
        type(signUp, R.id.etAddressLineFirst, "1 Long Road");
        type(signUp, R.id.etCity, "London");
        expect(signUp, R.string.sign_up_country_missing);
        pickCountry(signUp, "GBR");
        expect(signUp, R.string.sign_up_post_code_missing);
        type(signUp, R.id.etPostcode, "SW1A 1AA");
        type(signUp, R.id.etPhoneNumber, "0207946000");
        type(signUp, R.id.etUserEmail, "not-an-address");
        type(signUp, R.id.etClinicEmail, "clinic@example.com");
        expect(signUp, R.string.sign_up_email_address_not_valid);
        type(signUp, R.id.etUserEmail, "doc@example.com");
        expect(signUp, R.string.sign_up_password_missing);
        type(signUp, R.id.etPassword, "abc");
        type(signUp, R.id.etConfirmPassword, "abd");
        expect(signUp, R.string.sign_up_passwords_dont_match);
        // Both fields now match: Short1 has six characters and fails on length, NoDigitsHere has
        // no digit, UPPERCASE1 no lower-case letter and lowercase1 no upper-case letter.
        password(signUp, "Short1");
        expect(signUp, R.string.sign_up_password_incorrect_length);
        password(signUp, "NoDigitsHere");
        expect(signUp, R.string.sign_up_password_no_number);
        password(signUp, "UPPERCASE1");
        expect(signUp, R.string.sign_up_password_no_lower);
        password(signUp, "lowercase1");
        expect(signUp, R.string.sign_up_password_no_upper);
        // No refusal may have started another screen.
        assertNull(shadowOf(signUp).getNextStartedActivity());
    }

    @Test
    public void openingTimesRefuseOverlapsAndIncompleteRows() {
        OpeningTimesActivity times = Robolectric.buildActivity(OpeningTimesActivity.class,
                new Intent().putExtra(OpeningTimesActivity.KEY_ACTION, OpeningTimesActivity.ACTION_NEW)
                        .putParcelableArrayListExtra(OpeningTimesActivity.KEY_ITEMS, new ArrayList<>())).setup().get();
        addRow(times, 9, 12, 0, 1);
        // Tuesday is in both rows and 11:00 to 12:00 is in both ranges, so the message names
        // Tuesday and the screen stays open.
        addRow(times, 11, 14, 1);
        click(times, R.id.btnSave);
        waitForText(times, times.getString(R.string.day_tuesday) + " time overlap!");
        assertTrue(!times.isFinishing());

        // Touching ranges are allowed, but a row without days can't be saved.
        RecyclerView list = (RecyclerView) times.findViewById(R.id.recyclerView);
        // Row 1, the 11 to 14 row, is deleted, and the new 12 to 14 row only touches the 9 to 12
        // row. The 15 to 16 row has no days, so the message is the incomplete-row one, not an
        // overlap.
        row(list, 1).findViewById(R.id.imgDelete).performClick();
        addRow(times, 12, 14, 1);
        addRow(times, 15, 16);
        click(times, R.id.btnSave);
        waitForText(times, times.getResources().getQuantityString(R.plurals.opening_time_item_incomplete, 3, 3));
        assertTrue(!times.isFinishing());
    }

    /** Identical hours on a shared day are an overlap too. */
    @Test
    public void openingTimesRefuseTheSameHoursTwice() {
        OpeningTimesActivity times = Robolectric.buildActivity(OpeningTimesActivity.class,
                new Intent().putExtra(OpeningTimesActivity.KEY_ACTION, OpeningTimesActivity.ACTION_NEW)
                        .putParcelableArrayListExtra(OpeningTimesActivity.KEY_ITEMS, new ArrayList<>())).setup().get();
        addRow(times, 9, 17, 0);
        addRow(times, 9, 17, 0, 1);
        click(times, R.id.btnSave);
        // The overlap message names Monday, the day both rows share.
        waitForText(times, times.getString(R.string.day_monday) + " time overlap!");
        assertTrue(!times.isFinishing());
    }

    /** A picked file that is no picture ends in the crop screen's error; an uncropped one is not sent. */
    @Test
    public void unreadableOrUncroppedPhotoIsNotSent() throws IOException {
        // as on a device, a file that is no picture decodes to nothing
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        PhysicianSignUpActivity signUp = Robolectric.buildActivity(PhysicianSignUpActivity.class).setup().get();
        File notes = new File(signUp.getCacheDir(), "notes.png");
        try (FileOutputStream out = new FileOutputStream(notes)) {
            out.write("not a picture".getBytes());
        }
        PhotoCropActivity failed = openCrop(signUp, notes);
        // The crop screen signals its failure by setting a result intent, which is what is waited
        // for.
        waitFor("the crop's error", () -> shadowOf(failed).getResultIntent() != null);
        returnResult(signUp, failed);
        waitForText(signUp, R.string.photo_crop_error);
        // The failed crop leaves the sign-up showing photo_crop_error with its progress indicator
        // hidden again.
        assertEquals(View.GONE, signUp.findViewById(R.id.progressImage).getVisibility());

        File picked = new File(signUp.getCacheDir(), "landscape.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A readable 60 by 40 PNG this time, so only the cancel keeps it from being used.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PhotoCropActivity cancelled = openCrop(signUp, picked);
        click(cancelled, R.id.btnCancel);
        returnResult(signUp, cancelled);

        fillSignUp(signUp, unique("doc") + "@example.com");
        pickCountry(signUp, "GBR");
        click(signUp, R.id.btnRegister);
        next(signUp, PhysicianSocialSettingsActivity.class);
        // profileBase64 of the stored sign-up holder is empty, so the submit after the cancel
        // carried no picture.
        assertTrue("a picture was sent", SharedPreferencesHandler.getPhysicianSignUpHolder().profileBase64.isEmpty());
    }

    @Test
    public void backEndRefusalsAreShown() {
        // This practice owns the user and clinic e-mails that the second and third cases reuse.
        DoctorSignUpHolder existing = registerPractice();

        // An address the back end can't place (13), then a user e-mail (10) and a clinic e-mail
        // (11) already in use.
        String[][] cases = {
                {unique("doc") + "@example.com", unique("clinic") + "@example.com", "ZZ9 9ZZ"},
                {existing.userEmail, unique("clinic") + "@example.com", "SW1A 1AA"},
                {unique("doc") + "@example.com", existing.clinicEmail, "SW1A 1AA"}};
        int[] messages = {R.string.couldnt_find_address, R.string.sign_up_email_exists, R.string.sign_up_email_exists};
        for (int i = 0; i < cases.length; i++) {
            // A fresh form per case keeps typed and picked values from carrying over.
            PhysicianSignUpActivity signUp = Robolectric.buildActivity(PhysicianSignUpActivity.class).setup().get();
            fillSignUp(signUp, cases[i][0]);
            // These override the clinic e-mail and postcode typed by fillSignUp.
            type(signUp, R.id.etClinicEmail, cases[i][1]);
            type(signUp, R.id.etPostcode, cases[i][2]);
            pickCountry(signUp, "GBR");
            click(signUp, R.id.btnRegister);
            // The form passes its own checks and opens social settings; the refusal shows there
            // only after Continue, and no further screen may start.
            PhysicianSocialSettingsActivity social = next(signUp, PhysicianSocialSettingsActivity.class);
            click(social, R.id.btnContinue);
            waitForText(social, messages[i]);
            assertNull(shadowOf(social).getNextStartedActivity());
        }
    }

    /**
     * Fills every field the form checks except country and photo; the clinic e-mail comes from
     * unique on each call, and the user e-mail is the one given.
     */
    private static void fillSignUp(PhysicianSignUpActivity signUp, String email) {
        type(signUp, R.id.etFirstName, "Ada");
        type(signUp, R.id.etLastName, "Lovelace");
        type(signUp, R.id.etPracticeName, "Skin Clinic");
        type(signUp, R.id.etAddressLineFirst, "1 Long Road");
        type(signUp, R.id.etCity, "London");
        type(signUp, R.id.etPostcode, "SW1A 1AA");
        type(signUp, R.id.etPhoneNumber, "0207946000");
        type(signUp, R.id.etUserEmail, email);
        type(signUp, R.id.etClinicEmail, unique("clinic") + "@example.com");
        password(signUp, PASSWORD);
    }

    /**
     * The same value goes in both fields, so the match check passes and only the rule the value
     * breaks is reported.
     */
    private static void password(PhysicianSignUpActivity signUp, String password) {
        type(signUp, R.id.etPassword, password);
        type(signUp, R.id.etConfirmPassword, password);
    }

    private static void expect(PhysicianSignUpActivity signUp, int message) {
        click(signUp, R.id.btnRegister);
        waitForText(signUp, message);
    }

    private static void pickCountry(PhysicianSignUpActivity signUp, String code) {
        click(signUp, R.id.tvCountry);
        CountryListActivity countries = forResult(signUp, CountryListActivity.class);
        ListView list = (ListView) countries.findViewById(R.id.listView);
        // Items are compared with the code; each matching position is tapped, and with no match
        // nothing is tapped, so the label check below fails.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (code.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
            }
        }
        returnResult(signUp, countries);
        // The label is compared with country_gbr, so this helper only passes when given GBR.
        assertEquals(signUp.getString(R.string.country_gbr), ((android.widget.TextView) signUp.findViewById(R.id.tvCountry)).getText().toString());
    }

    /** A photo from the gallery, cropped. */
    private static void pickPhoto(PhysicianSignUpActivity signUp) throws IOException {
        File picked = new File(signUp.getCacheDir(), "practice.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PhotoCropActivity crop = openCrop(signUp, picked);
        click(crop, R.id.btnChoose);
        waitFor("the crop", () -> shadowOf(crop).getResultIntent() != null);
        returnResult(signUp, crop);
    }

    /** Picks the file from the gallery; the sign-up then opens the crop screen on it. */
    private static PhotoCropActivity openCrop(PhysicianSignUpActivity signUp, File picked) {
        // Item 1 of the dialog the photo opens starts the gallery pick for result.
        click(signUp, R.id.imgProfile);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // The plain record of the gallery start is dropped and its for-result record popped, then
        // answered with RESULT_OK and the file's Uri; the sign-up reacts by starting
        // PhotoCropActivity for result.
        shadowOf(signUp).getNextStartedActivity();
        Intent gallery = shadowOf(signUp).getNextStartedActivityForResult().intent;
        shadowOf(signUp).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        return forResult(signUp, PhotoCropActivity.class);
    }

    static View row(RecyclerView list, int position) {
        // Robolectric lays nothing out by itself, so without measure and layout the RecyclerView
        // binds no rows. The 1000 by 5000 bounds leave room for every row these tests add, and an
        // unbound position gives a null holder.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Adds a row on the opening times screen: the hours (on the hour) and the days (0 Monday). */
    static void addRow(OpeningTimesActivity times, int from, int to, int... days) {
        RecyclerView list = (RecyclerView) times.findViewById(R.id.recyclerView);
        // The last item is the add row; clicking llAdd turns that position into a new row, whose
        // view is fetched again before its times are set.
        int position = list.getAdapter().getItemCount() - 1;
        row(list, position).findViewById(R.id.llAdd).performClick();
        View row = row(list, position);
        setTime(row, R.id.lyFrom, from);
        setTime(row, R.id.lyTo, to);
        // Without days the day dialog is never opened, leaving a row that the save refuses as
        // incomplete.
        if (days.length > 0) {
            row.findViewById(R.id.llFrequency).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            for (int day : days) {
                // Days are dialog list positions, 0 for Monday; the main looper is idled after OK
                // so work posted by the dialog runs.
                dialog.getListView().setItemChecked(day, true);
            }
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void setTime(View row, int id, int hour) {
        row.findViewById(id).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The minute is always 0, so every row is on the hour.
        dialog.updateTime(hour, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
