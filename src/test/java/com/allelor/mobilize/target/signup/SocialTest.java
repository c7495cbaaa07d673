package com.allelor.mobilize.target.signup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.allelor.mobilize.target.NavigationActivity;
import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.incontrol.InControlIntroActivity;
import com.allelor.mobilize.target.login.LoginActivity;
import com.facebook.login.LoginManager;
import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * Sign-up and log-in with the Facebook, Twitter and Google stand-ins, whose one account
 * each the back end knows once it has signed up.
 */
public class SocialTest extends PatientTestSupport {

    /** The provider's screen, started for a result, answers OK (the user lets the app in). */
    static void allow(Activity from) {
        // The provider's screen may start after the click has returned, so this waits until a
        // start for a result has been recorded.
        waitFor("the provider's screen", () -> shadowOf(from).peekNextStartedActivityForResult() != null);
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        // Popping the same intent from the plain queue as well keeps a later look at started
        // activities from finding the provider's screen instead of the app's next one.
        while (shadowOf(from).getNextStartedActivity() != null) {
            // the same start, also kept among the plain ones
        }
        // receiveResult finds the request code kept for this intent and calls onActivityResult
        // with RESULT_OK and a copy of the request as data.
        shadowOf(from).receiveResult(request, Activity.RESULT_OK, new Intent(request));
    }

    static SignUpSocialActivity signUpWith(int row) {
        // setup() takes the activity through create, start and resume, so its list is laid out
        // before the click.
        SignUpSocialActivity type = Robolectric.buildActivity(SignUpSocialActivity.class).setup().get();
        ((ListView) type.findViewById(R.id.listView)).performItemClick(null, row, row);
        allow(type);
        return type;
    }

    @Test
    public void facebookSignUpThenStraightHome() {
        SignUpSocialActivity type = signUpWith(2);
        SignUpActivity form = next(type, SignUpActivity.class);
        assertEquals(LoginManager.ACCOUNT_EMAIL, ((TextView) form.findViewById(R.id.etEmail)).getText().toString());
        assertEquals(form.getString(R.string.gender_female), ((TextView) form.findViewById(R.id.tvGender)).getText().toString());
        assertEquals("25 March 1990", ((TextView) form.findViewById(R.id.tvDateOfBirth)).getText().toString());
        // A social sign-up has no password, so its field is hidden.
        assertEquals(View.GONE, form.findViewById(R.id.etPassword).getVisibility());
        finishSocialSignUp(form, unique("fb"));

        // The same Facebook account signs up again: it is known, so it goes home.
        next(signUpWith(2), NavigationActivity.class);
    }

    @Test
    public void twitterAndGoogleLogIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Before this Twitter account has signed up, logging in with it only reports that it isn't
        // registered.
        click(login, R.id.lyTwitterLogin);
        allow(login);
        waitForText(login, R.string.login_not_registered);

        // Signs up the Twitter (row 1) and Google (row 3) accounts, so the same log-in screen can
        // now use both.
        finishSocialSignUp(next(signUpWith(1), SignUpActivity.class), unique("tw"));
        finishSocialSignUp(next(signUpWith(3), SignUpActivity.class), unique("go"));

        click(login, R.id.lyTwitterLogin);
        allow(login);
        // Known accounts go on to the InControl intro.
        next(login, InControlIntroActivity.class);
        click(login, R.id.lyGoogleLogin);
        allow(login);
        next(login, InControlIntroActivity.class);
    }

    /** A Google sign-in whose Plus profile can't be read (client not connected) is reported as failed. */
    @Test
    public void googleSignInWithoutPlusConnectedFails() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The client is read by reflection, through LoginActivity's private authHandler field.
        GoogleApiClient client = ReflectionHelpers.getField(ReflectionHelpers.getField(login, "authHandler"), "googleApiClient");
        // The client is disconnected before the click, so the profile read that follows the
        // provider's answer finds no connection.
        client.disconnect();
        click(login, R.id.lyGoogleLogin);
        allow(login);
        waitForText(login, R.string.social_login_fail);
    }
}
