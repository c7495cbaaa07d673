/*
 * Checks the password change reached from home, settings row 0 and the change-password link. One
 * test changes the password and proves it with back-end log-ins; the other submits a series of
 * refused inputs on the same screen and proves none of them changed anything.
 */
package com.allelor.mobilize.target.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.allelor.mobilize.target.R;

import org.junit.Test;

/** The password change as a patient, reached from the personal information in the settings. */
public class ChangePasswordTest extends SettingsTestSupport {

    private ChangePasswordActivity open() {
        PersonalInformationActivity info = settingsRow(openHome(), 0, PersonalInformationActivity.class);
        click(info, R.id.tvChangePassword);
        return next(info, ChangePasswordActivity.class);
    }

    /**
     * A refused submit leaves the screen open, so the same screen is filled and submitted again
     * for each case.
     */
    private static void submit(ChangePasswordActivity screen, String old, String password, String confirm) {
        type(screen, R.id.etOldPassword, old);
        type(screen, R.id.etNewPassword, password);
        type(screen, R.id.etConfirmNewPassword, confirm);
        click(screen, R.id.btnSubmit);
    }

    @Test
    public void changesPassword() throws Exception {
        Patient me = signUp("changer");
        ChangePasswordActivity screen = open();
        submit(screen, PASSWORD, "Renewed2025", "Renewed2025");
        // The screen finishes only once the change went through, so finishing marks success.
        waitFor("the change", screen::isFinishing);

        assertTrue(logIn(me.email, "Renewed2025").getBoolean("Success"));
        assertFalse(logIn(me.email, PASSWORD).getBoolean("Success"));
    }

    @Test
    public void refusesMismatchWeakPasswordsAndWrongOldPassword() throws Exception {
        Patient me = signUp("refused");
        ChangePasswordActivity screen = open();
        // Each new password breaks only the rule whose message is awaited: "Re2025" is six
        // characters, "Renewedxx" has no digit, the all-capitals one has no lower case and the
        // all-lower one no upper case; the last case has a valid new password but a wrong old one.
        submit(screen, PASSWORD, "Renewed2025", "Renewed2026");
        waitForText(screen, R.string.sign_up_passwords_dont_match);
        submit(screen, PASSWORD, "Re2025", "Re2025");
        waitForText(screen, R.string.sign_up_password_incorrect_length);
        submit(screen, PASSWORD, "Renewedxx", "Renewedxx");
        waitForText(screen, R.string.sign_up_password_no_number);
        submit(screen, PASSWORD, "RENEWED2025", "RENEWED2025");
        waitForText(screen, R.string.sign_up_password_no_lower);
        submit(screen, PASSWORD, "renewed2025", "renewed2025");
        waitForText(screen, R.string.sign_up_password_no_upper);
        submit(screen, "Wrong2024x", "Renewed2025", "Renewed2025");
        waitForText(screen, R.string.change_password_incorrect);

        assertFalse(screen.isFinishing());
        assertTrue(logIn(me.email, PASSWORD).getBoolean("Success"));
        // ErrorCode 2 for the new password confirms that no refused attempt changed the password.
        assertEquals(2, logIn(me.email, "Renewed2025").getInt("ErrorCode"));
    }
}
