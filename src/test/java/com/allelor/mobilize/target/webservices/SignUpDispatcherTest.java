package com.allelor.mobilize.target.webservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.allelor.mobilize.target.realm.User;
import com.allelor.mobilize.target.signup.DoctorSignUpHolder;
import com.allelor.mobilize.target.signup.OpeningTimesHolder;
import com.allelor.mobilize.target.signup.SignUpHolder;
import com.allelor.mobilize.target.utils.RealmHandler;
import com.allelor.mobilize.target.utils.SharedPreferencesHandler;
import com.allelor.mobilize.target.webservices.BackEndHelper.Outcome;
import com.allelor.mobilize.target.webservices.retrofitobjects.CheckEmailExistsResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.RegisterDoctorResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.RegisterPatientResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitChangePassword;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitUserLogin;
import com.allelor.mobilize.target.webservices.retrofitobjects.UserLoginResponse;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.UUID;

import io.realm.Realm;

/** Sign-up, log-in and passwords through SignUpDispatcher, against the back end's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignUpDispatcherTest {
    /**
     * Every account is registered with this password, and the log-in and password tests rely on
     * it.
     */
    private static final String PASSWORD = "Hives2016";
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        SharedPreferencesHandler.setup(context);
        BackEndHelper.start();
    }

    /**
     * Takes the first 8 characters of a random UUID, so names and emails stay unused on a back end
     * that keeps accounts for the whole run.
     */
    private static String unique() {
        return UUID.randomUUID().toString().substring(0, 8);
    }

    private RegisterPatientResponse signUp(String name, String email) throws Exception {
        SignUpHolder holder = new SignUpHolder();
        holder.clear();
        holder.setInitial("", name, "Ann", "Lee", 2, new LocalDate(1990, 3, 5), email, "GBR", "SW1A 1AA",
                PASSWORD, 4, null, null);
        // Sets two triggers, 2 and 9, with "cold wind" as the free text, which the stored user
        // later shows on its second trigger.
        holder.setTriggers(Arrays.asList(2, 9), "cold wind");
        holder.setSocialSettings(true, true, false, false, true, true);
        Outcome<RegisterPatientResponse> outcome = new Outcome<>();
        SignUpDispatcher.registerPatient(context, holder, outcome);
        assertNull(outcome.await().errorCode);
        return outcome.response;
    }

    private Outcome<UserLoginResponse> logIn(String email, String password) throws Exception {
        Outcome<UserLoginResponse> outcome = new Outcome<>();
        // 4 and "hw" are passed as they are; a successful log-in echoes 4 back as the account
        // login type.
        SignUpDispatcher.login(context, new RetrofitUserLogin(4, email, password, "hw"), outcome);
        return outcome.await();
    }

    @Test
    public void patientSignsUpAndIsKeptHereAndOnTheServer() throws Exception {
        String name = "ann" + unique(), email = name + "@example.org";
        RegisterPatientResponse response = signUp(name, email);

        // Registering stores the new user id and token in SharedPreferencesHandler and writes the
        // user into that user's Realm.
        assertEquals(response.UserId, SharedPreferencesHandler.getCurrentUser());
        assertEquals(response.Token, SharedPreferencesHandler.getToken());
        Realm realm = RealmHandler.getInstance(context);
        User user = RealmHandler.getCurrentUser(realm);
        assertEquals(name, user.getUsername());
        assertEquals(1990, user.getYear());
        assertEquals("cold wind", user.getTriggers().get(1).getOtherName());
        assertTrue(user.getEnabledLanguages().size() > 0);
        realm.close();

        Outcome<CheckEmailExistsResponse> exists = new Outcome<>();
        // The email is upper-cased, so the check must ignore case to find the account.
        SignUpDispatcher.checkEmailExists(context, email.toUpperCase(), exists);
        assertTrue(exists.await().response.isDoesExists());
    }

    @Test
    public void logInWithTheRightPasswordOnly() throws Exception {
        String name = "bob" + unique(), email = name + "@example.org";
        String id = signUp(name, email).UserId;

        // A wrong password for a known account gives 2.
        assertEquals(Integer.valueOf(2), logIn(email, "Wrong2016").errorCode);
        Outcome<UserLoginResponse> right = logIn(email, PASSWORD);
        assertTrue(right.response.isRegistered());
        assertEquals(id, right.response.getUserId());
        assertEquals(4, right.response.getAccountLoginType());
    }

    @Test
    public void logInRefusesUnknownAndLockedAccounts() throws Exception {
        // An email that no account uses gives 0.
        assertEquals(Integer.valueOf(0), logIn("nobody" + unique() + "@example.org", PASSWORD).errorCode);

        String name = "cat" + unique(), email = name + "@example.org";
        signUp(name, email);
        // Five wrong passwords in a row each give 2; after them even the right password gives 3,
        // so the account stays locked.
        for (int i = 0; i < 5; i++) {
            assertEquals(Integer.valueOf(2), logIn(email, "Wrong2016").errorCode);
        }
        assertEquals(Integer.valueOf(3), logIn(email, PASSWORD).errorCode);
    }

    @Test
    public void changePasswordNeedsTheOldOne() throws Exception {
        String name = "dan" + unique(), email = name + "@example.org";
        signUp(name, email);

        Outcome<Object> wrong = new Outcome<>();
        SignUpDispatcher.changePassword(context, new RetrofitChangePassword("Wrong2016", "Newer2017"), wrong);
        // A wrong old password gives 8 and leaves the password as it was, which is why the second
        // call with PASSWORD succeeds.
        assertEquals(Integer.valueOf(8), wrong.await().errorCode);
        Outcome<Object> right = new Outcome<>();
        SignUpDispatcher.changePassword(context, new RetrofitChangePassword(PASSWORD, "Newer2017"), right);
        assertNull(right.await().errorCode);
        // The new password now logs in.
        assertTrue(logIn(email, "Newer2017").response.isRegistered());
    }

    private Outcome<RegisterDoctorResponse> signUpDoctor(String email, String clinicEmail, String postCode) throws Exception {
        DoctorSignUpHolder holder = new DoctorSignUpHolder();
        // All details are fixed except the two emails and the postcode, which the checks below
        // vary one at a time.
        holder.setInitial("", "Eva", "Stein", email, clinicEmail, "DEU", postCode, "Praxis Mitte", "Torstr. 1",
                "", "Berlin", "030 1234", PASSWORD, "Dr Stein", "Dermatology",
                Arrays.asList(new OpeningTimesHolder(0, "09:00", "17:00")));
        Outcome<RegisterDoctorResponse> outcome = new Outcome<>();
        SignUpDispatcher.registerDoctor(context, holder, outcome);
        return outcome.await();
    }

    @Test
    public void doctorSignUpAndLogInErrorsTheAppChecks() throws Exception {
        String email = "eva" + unique() + "@example.org", clinic = "clinic" + unique() + "@example.org";
        // Postcode 99999 is refused with 13 and registers nothing, so the next call can still use
        // both emails.
        assertEquals(Integer.valueOf(13), signUpDoctor(email, clinic, "99999").errorCode);
        assertNull(signUpDoctor(email, clinic, "10115").errorCode);
        // Reusing the email with another clinic email gives 10, and a new email with the same
        // clinic email gives 11, so both emails must be unused.
        assertEquals(Integer.valueOf(10), signUpDoctor(email, "other" + clinic, "10115").errorCode);
        assertEquals(Integer.valueOf(11), signUpDoctor("x" + email, clinic, "10115").errorCode);
        // not yet verified by the back end's staff
        assertEquals(Integer.valueOf(4), logIn(email, PASSWORD).errorCode);
    }
}
