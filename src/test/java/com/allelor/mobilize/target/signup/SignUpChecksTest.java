/*
 * Checks that each local or back-end refusal of the patient e-mail sign-up shows its message and
 * starts no screen. fill rewrites every field on the shared form, so each call breaks one rule,
 * and refused submits the form and checks the outcome.
 */
package com.allelor.mobilize.target.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.utils.AuthHandler;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The e-mail sign-up's checks: each refusal shows its message and the sign-up goes no further. */
public class SignUpChecksTest extends PatientTestSupport {

    /**
     * Built in each test before fill or refused is used.
     */
    private SignUpActivity form;

    private void fill(String name, String email, String confirmEmail, LocalDate born, String password, String confirm) {
        type(form, R.id.etUsername, name);
        type(form, R.id.etFirstName, "Tom");
        type(form, R.id.etLastName, "Reed");
        click(form, R.id.tvDateOfBirth);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0 and Joda months at 1, hence the minus one: June is 6
        // in Joda and 5 here.
        date.updateDate(born.getYear(), born.getMonthOfYear() - 1, born.getDayOfMonth());
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the picker's OK button posted before the next field is typed.
        shadowOf(Looper.getMainLooper()).idle();
        type(form, R.id.etEmail, email);
        type(form, R.id.etConfirmEmail, confirmEmail);
        type(form, R.id.etPostcode, "28001");
        type(form, R.id.etPassword, password);
        type(form, R.id.etConfirmPassword, confirm);
    }

    private void refused(int message) {
        click(form, R.id.btnContinue);
        waitForText(form, message);
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void refusals() {
        // One patient takes an e-mail and another a display name, for the last two refusals.
        String taken = registerPatient(unique("taken") + "@example.com", unique("Taken"));
        String takenName = unique("Name");
        registerPatient(unique("other") + "@example.com", takenName);

        form = Robolectric.buildActivity(SignUpActivity.class, new Intent()
                .putExtra(SignUpActivity.AUTH_DETAILS, new AuthHandler.AuthDetails(4))).setup().get();
        // Gender item 1 and country item 1 are picked once; fill never changes them.
        click(form, R.id.tvGender);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        click(form, R.id.tvCountry);
        CountryListActivity countries = forResult(form, CountryListActivity.class);
        ListView list = (ListView) countries.findViewById(R.id.listView);
        list.performItemClick(null, 1, 1);
        returnResult(form, countries);

        String name = unique("new");
        String email = name + "@example.com";
        LocalDate adult = LocalDate.now().minusYears(30);
        String password = PASSWORD;

        // The confirmation differs only by a leading x.
        fill(name, email, "x" + email, adult, password, password);
        refused(R.string.sign_up_email_address_dont_match);
        fill(name, "no-at-sign.example.com", "no-at-sign.example.com", adult, password, password);
        refused(R.string.sign_up_email_address_not_valid);
        // Eighteen years ago plus one day puts the birthday tomorrow, so the user is still 17.
        fill(name, email, email, LocalDate.now().minusYears(18).plusDays(1), password, password);
        refused(R.string.sign_up_under_18);
        fill(name, email, email, adult, password, password + "y");
        refused(R.string.sign_up_passwords_dont_match);
        // These two pass every local check; the taken e-mail and display name are refused because
        // of the registered accounts.
        fill(name, taken, taken, adult, password, password);
        refused(R.string.sign_up_email_exists);
        fill(takenName, email, email, adult, password, password);
        refused(R.string.sign_up_display_name_exists);
    }

    /** The keyboard the postcode field asks for is a text keyboard in capitals. */
    @Test
    public void postcodeAsksForCapitalText() {
        form = Robolectric.buildActivity(SignUpActivity.class, new Intent()
                .putExtra(SignUpActivity.AUTH_DETAILS, new AuthHandler.AuthDetails(4))).setup().get();
        EditorInfo keyboard = new EditorInfo();
        // onCreateInputConnection copies the field's input type into the EditorInfo; the assertion
        // needs exactly text with capitals, so any extra flag fails.
        form.findViewById(R.id.etPostcode).onCreateInputConnection(keyboard);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS, keyboard.inputType);
    }
}
