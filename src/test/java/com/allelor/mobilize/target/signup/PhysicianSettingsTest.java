/*
 * Tests a verified physician's settings screen, reached through log-in and the home drawer. The
 * tests cover a password change and its refusals, and edits to the practice's details and opening
 * hours that are fetched back from the back end. They also cover an address the back end cannot
 * place, the physician's legal notices, and log-out. openSettings must run first in each test: it
 * registers the practice and stores it in the practice field that later log-ins read.
 */
package com.allelor.mobilize.target.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.allelor.mobilize.target.NavigationActivity;
import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.intro.ContinueAsActivity;
import com.allelor.mobilize.target.login.PhysicianLoginActivity;
import com.allelor.mobilize.target.realm.NewOpeningTimes;
import com.allelor.mobilize.target.realm.User;
import com.allelor.mobilize.target.settings.ChangePasswordActivity;
import com.allelor.mobilize.target.settings.PhysicianEditDetailsActivity;
import com.allelor.mobilize.target.settings.PhysicianSettingsActivity;
import com.allelor.mobilize.target.utils.BasicMenuItem;
import com.allelor.mobilize.target.utils.RealmHandler;
import com.allelor.mobilize.target.utils.SharedPreferencesHandler;
import com.allelor.mobilize.target.webservices.TargetWebCallback;
import com.allelor.mobilize.target.webservices.UserDispatcher;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitDoctor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import java.util.concurrent.atomic.AtomicBoolean;

import io.realm.Realm;

import retrofit.RetrofitError;

/** A physician's settings, opened from the home drawer: password, practice details and hours, legal notices, log-out. */
public class PhysicianSettingsTest extends PhysicianTestSupport {

    /**
     * Set by openSettings; later log-ins use its e-mail.
     */
    private DoctorSignUpHolder practice;

    /** Logs a verified physician in and opens the settings row of the home screen's drawer. */
    private PhysicianSettingsActivity openSettings() {
        practice = registerPractice();
        verify(practice);
        PhysicianLoginActivity login = Robolectric.buildActivity(PhysicianLoginActivity.class).setup().get();
        logIn(login, practice.userEmail, PASSWORD);
        NavigationActivity home = next(login, NavigationActivity.class);
        ListView drawer = (ListView) home.findViewById(R.id.drawerList);
        // Earlier start records, such as log-in's, are cleared just before the matching row's
        // click, so next() below finds the settings start.
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (((BasicMenuItem) drawer.getAdapter().getItem(i)).text == R.string.navigation_physician_settings) {
                shadowOf(home).clearNextStartedActivities();
                drawer.performItemClick(null, i, i);
            }
        }
        return next(home, PhysicianSettingsActivity.class);
    }

    @Test
    public void changesPassword() {
        PhysicianSettingsActivity settings = openSettings();
        click(settings, R.id.rlChangePassword);
        ChangePasswordActivity change = next(settings, ChangePasswordActivity.class);
        type(change, R.id.etOldPassword, PASSWORD);
        type(change, R.id.etNewPassword, "Changed2025");
        type(change, R.id.etConfirmNewPassword, "Changed2025");
        click(change, R.id.btnSubmit);
        // A successful change finishes the screen; the wait polls until it does.
        waitFor("password changed", change::isFinishing);

        // Logging in afresh with the new password shows that the back end accepted the change.
        PhysicianLoginActivity login = Robolectric.buildActivity(PhysicianLoginActivity.class).setup().get();
        logIn(login, practice.userEmail, "Changed2025");
        next(login, NavigationActivity.class);
    }

    @Test
    public void passwordChangeRefusals() {
        PhysicianSettingsActivity settings = openSettings();
        click(settings, R.id.rlChangePassword);
        ChangePasswordActivity change = next(settings, ChangePasswordActivity.class);
        type(change, R.id.etOldPassword, "Wrong" + PASSWORD);
        type(change, R.id.etNewPassword, "Changed2025");
        type(change, R.id.etConfirmNewPassword, "Changed2026");
        click(change, R.id.btnSubmit);
        // With both the old password and the confirmation wrong, the mismatch is reported first;
        // once the confirmation matches, the wrong old password is reported.
        waitForText(change, R.string.sign_up_passwords_dont_match);
        type(change, R.id.etConfirmNewPassword, "Changed2025");
        click(change, R.id.btnSubmit);
        waitForText(change, R.string.change_password_incorrect);
        // A refused change leaves the screen open.
        assertFalse(change.isFinishing());
    }

    @Test
    public void editsPracticeDetailsAndOpeningHours() {
        PhysicianSettingsActivity settings = openSettings();
        click(settings, R.id.rlEditDetails);
        PhysicianEditDetailsActivity edit = next(settings, PhysicianEditDetailsActivity.class);
        // The form starts filled with the registered practice's name.
        assertEquals("Skin Clinic", ((EditText) edit.findViewById(R.id.etPracticeName)).getText().toString());

        click(edit, R.id.tvOpeningTimes);
        OpeningTimesActivity times = forResult(edit, OpeningTimesActivity.class);
        RecyclerView list = (RecyclerView) times.findViewById(R.id.recyclerView);
        // The first row of the hours list is Monday.
        assertEquals(times.getString(R.string.day_monday),
                ((TextView) RegisterPracticeTest.row(list, 0).findViewById(R.id.tvDays)).getText().toString());
        // Adds the row that the final check expects as weekday 5, open 10:00 to 13:00.
        RegisterPracticeTest.addRow(times, 10, 13, 5);
        click(times, R.id.btnSave);
        // Handing the result back makes the edit screen save the hours; the wait below ends once
        // its progress view is no longer visible.
        returnResult(edit, times);
        waitFor("hours saved", () -> edit.findViewById(R.id.progress).getVisibility() != android.view.View.VISIBLE);

        type(edit, R.id.etPracticeName, "Hives Centre");
        type(edit, R.id.etPostcode, "EC1A 1BB");
        // Save is a menu action, so it is fed a RoboMenuItem with the save id instead of a click.
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.btnSave));
        waitFor("details saved", edit::isFinishing);

        // The back end now holds both changes: fetch the practice again.
        Realm realm = RealmHandler.getInstance(context);
        String id = RealmHandler.getCurrentUser(realm).getId();
        // The local practice name is cleared first, so the name matched later can only come from
        // the fetch.
        realm.beginTransaction();
        RealmHandler.getCurrentUser(realm).getPhysicianData().setNameOfPractice(null);
        realm.commitTransaction();
        AtomicBoolean fetched = new AtomicBoolean();
        UserDispatcher.getDoctorInfo(id, context, new TargetWebCallback<RetrofitDoctor>() {
            @Override
            public void targetSuccess(RetrofitDoctor doctor) {
                fetched.set(true);
            }

            @Override
            public void targetFailure(int errorCode, @Nullable RetrofitError error) {
                throw new AssertionError("code " + errorCode);
            }
        });
        waitFor("doctor info", fetched::get);
        // Read after the fetch has answered, so the fields reflect what the back end returned.
        User me = RealmHandler.getCurrentUser(realm);
        assertEquals("Hives Centre", me.getPhysicianData().getNameOfPractice());
        assertEquals("EC1A 1BB", me.getPhysicianData().getPostcode());
        StringBuilder days = new StringBuilder();
        for (NewOpeningTimes ot : me.getPhysicianData().getOpeningTimes()) {
            days.append(ot.getWeekday()).append(' ').append(ot.getOpeningTime()).append('-').append(ot.getClosingTime()).append(';');
        }
        // Each entry is written as weekday, opening time, a hyphen and closing time, followed by a
        // semicolon. The expected text is the existing weekday 0 entry, 09:00 to 17:00, followed
        // by the new weekday 5 entry.
        assertEquals("0 09:00-17:00;5 10:00-13:00;", days.toString());
        realm.close();
    }

    @Test
    public void practiceAddressTheBackEndCantPlaceIsRefused() {
        PhysicianSettingsActivity settings = openSettings();
        click(settings, R.id.rlEditDetails);
        PhysicianEditDetailsActivity edit = next(settings, PhysicianEditDetailsActivity.class);
        // A postcode that the back end is expected to be unable to place.
        type(edit, R.id.etPostcode, "ZZ9 9ZZ");
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.btnSave));
        waitForText(edit, R.string.couldnt_find_address);
        // A refused address leaves the edit screen open.
        assertFalse(edit.isFinishing());
    }

    @Test
    public void showsPhysicianLegalNotices() {
        PhysicianSettingsActivity settings = openSettings();
        click(settings, R.id.rlLegalNotices);
        LegalNoticesActivity notices = next(settings, LegalNoticesActivity.class);
        // For a physician, the community-guidelines row is labelled with the terms-of-engagement
        // title.
        assertEquals(notices.getString(R.string.legal_notices_terms_of_engagement_title),
                ((TextView) notices.findViewById(R.id.tvCommunityGuidelines)).getText().toString());
        click(notices, R.id.rlCommunityGuidelines);
        LegalNoticesTextActivity text = next(notices, LegalNoticesTextActivity.class);
        // The default of -1 makes a missing type extra fail the check.
        assertEquals(LegalNoticesTextActivity.TYPE_TERMS_OF_ENGAGEMENT,
                text.getIntent().getIntExtra(LegalNoticesTextActivity.KEY_TYPE, -1));
    }

    @Test
    public void logsOut() {
        PhysicianSettingsActivity settings = openSettings();
        click(settings, R.id.rlLogout);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(ContinueAsActivity.class.getName(), intent.getComponent().getClassName());
        // The mask checks that the clear-task flag bit is set, so the log-out start replaces the
        // existing task.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(SharedPreferencesHandler.APP_STATE_LOGGED_OUT, SharedPreferencesHandler.getAppState());

        // The next start of the app asks again who is using it.
        next(Robolectric.buildActivity(NavigationActivity.class).setup().get(), ContinueAsActivity.class);
    }
}
