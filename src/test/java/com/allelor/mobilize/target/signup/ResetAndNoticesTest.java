/*
 * Tests a forgotten-password reset end to end, reading the sent code from captured standard
 * output, and opens each legal notice from the e-mail sign-up form.
 */
package com.allelor.mobilize.target.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.incontrol.InControlIntroActivity;
import com.allelor.mobilize.target.login.ForgottenPasswordActivity;
import com.allelor.mobilize.target.login.LoginActivity;
import com.allelor.mobilize.target.utils.AuthHandler;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Resetting a forgotten password; the legal notices from the sign-up form. */
public class ResetAndNoticesTest extends PatientTestSupport {

    @Test
    public void resetForgottenPassword() {
        // registerPatient returns the e-mail the account was made with.
        String email = registerPatient(unique("forgot") + "@example.com", unique("forgot"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tvForgotPassword);
        ForgottenPasswordActivity forgot = next(login, ForgottenPasswordActivity.class);

        // The back end's stand-in "mails" the code to its log.
        PrintStream out = System.out;
        ByteArrayOutputStream mail = new ByteArrayOutputStream();
        // Standard output goes to a buffer with autoflush on while the code is requested, and the
        // finally block restores it even if the wait fails.
        System.setOut(new PrintStream(mail, true));
        try {
            type(forgot, R.id.etEmail, email);
            click(forgot, R.id.btnSendCode);
            waitForText(forgot, R.string.forgotten_password_code_sent);
        } finally {
            System.setOut(out);
        }
        // Pattern.quote keeps the dots of the e-mail literal; group 1 is the run of digits after
        // it.
        Matcher code = Pattern.compile("code for " + Pattern.quote(email) + ": (\\d+)").matcher(mail.toString());
        assertTrue(code.find());

        // An x before the real code makes it wrong, so the invalid-code message must show; the
        // same screen then takes the right code with the passwords left as typed.
        type(forgot, R.id.etCode, "x" + code.group(1));
        type(forgot, R.id.etNewPassword, "Fresh2025x");
        type(forgot, R.id.etConfirmPassword, "Fresh2025x");
        click(forgot, R.id.btnResetPassword);
        waitForText(forgot, R.string.forgotten_password_code_invalid);
        type(forgot, R.id.etCode, code.group(1));
        click(forgot, R.id.btnResetPassword);
        waitFor("the reset", forgot::isFinishing);

        // The log-in screen the reset was opened from now accepts the new password and leads to
        // the In-Control intro.
        LoginTest.logIn(login, email, "Fresh2025x");
        next(login, InControlIntroActivity.class);
    }

    @Test
    public void legalNotices() {
        SignUpActivity form = Robolectric.buildActivity(SignUpActivity.class, new Intent()
                .putExtra(SignUpActivity.AUTH_DETAILS, new AuthHandler.AuthDetails(4))).setup().get();
        click(form, R.id.tvTermsConditions);
        LegalNoticesActivity notices = next(form, LegalNoticesActivity.class);
        click(notices, R.id.rlCommunityGuidelines);
        LegalNoticesTextActivity text = next(notices, LegalNoticesTextActivity.class);
        assertTrue(((TextView) text.findViewById(R.id.tvText)).getText().length() > 0);
        // The privacy statement is only checked to open its screen.
        click(notices, R.id.rlPrivacyStatement);
        next(notices, LegalNoticesTextActivity.class);
        click(notices, R.id.rlTermsOfUse);
        text = next(notices, LegalNoticesTextActivity.class);
        // Tags are stripped from the resource and newlines from the shown text, so only the words
        // must agree.
        assertEquals(text.getString(R.string.legal_notices_terms_of_use).replaceAll("<[^>]*>", "").trim(),
                ((TextView) text.findViewById(R.id.tvText)).getText().toString().trim().replace("\n", ""));
    }
}
