/*
 * Follows the In-Control test from a first log-in through the intro, four answers and the result
 * screen. It checks the score, colour, share text and the move to the home screen, then retakes
 * the test from the own profile. Each step is reached through the previous activity's started
 * intent via next. The Realm user's stored tests and the profile header score show that both
 * results were kept and that the header shows the latest.
 */
package com.allelor.mobilize.target.incontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.allelor.mobilize.target.NavigationActivity;
import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.login.LoginActivity;
import com.allelor.mobilize.target.realm.User;
import com.allelor.mobilize.target.utils.RealmHandler;
import com.allelor.mobilize.target.utils.SharedPreferencesHandler;

import org.junit.Test;
import org.robolectric.Robolectric;

import io.realm.Realm;

/** The In-Control test after a first log-in, and again from the own profile. */
public class InControlTestJobTest extends InControlTestSupport {

    /** Opens the own profile from the home screen's drawer; returns the score its header shows. */
    private static String profileScore(NavigationActivity home) {
        // Drawer row 1 opens the own profile; its header view appears only after the switch, so it
        // is polled.
        shadowOf((ListView) home.findViewById(R.id.drawerList)).performItemClick(1);
        waitFor("profile header", () -> home.findViewById(R.id.tvTestScore) != null);
        return ((TextView) home.findViewById(R.id.tvTestScore)).getText().toString();
    }

    @Test
    public void takeTestAfterFirstLoginThenRetakeFromProfile() {
        String email = registerPatient();
        // Clearing the current user and marking the app logged out makes LoginActivity do a real
        // log-in with the typed details.
        SharedPreferencesHandler.setCurrentUser("", 0);
        SharedPreferencesHandler.setAppState(SharedPreferencesHandler.APP_STATE_LOGGED_OUT);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email).findViewById(R.id.editText)).setText(email);
        ((EditText) login.findViewById(R.id.password).findViewById(R.id.editText)).setText(PASSWORD);
        login.findViewById(R.id.btnLogin).performClick();

        // First log-in: no test yet, so the intro comes, without a close icon.
        InControlIntroActivity intro = next(login, InControlIntroActivity.class);
        // No navigation icon means the first test cannot be closed.
        assertNull(((Toolbar) intro.findViewById(R.id.toolbar)).getNavigationIcon());
        intro.findViewById(R.id.btnBeginQuiz).performClick();
        // These four answers are expected to give a score of 15, shown in green.
        QuestionFourActivity four = answer(next(intro, QuestionOneActivity.class),
                R.id.btnOne, R.id.btnOne, R.id.btnTwo, R.id.btnOne);

        ResultActivity result = next(four, ResultActivity.class);
        TextView score = (TextView) result.findViewById(R.id.tvTestScore);
        assertEquals("15", score.getText().toString());
        assertEquals(ContextCompat.getColor(result, R.color.green), score.getCurrentTextColor());
        int share = result.getIntent().getIntExtra(ResultActivity.PEOPLE_IN_CATEGORY, -1);
        // The share of people in the category is a percentage from 1 to 100, and the result text
        // must quote it.
        assertTrue(share > 0 && share <= 100);
        String shown = ((TextView) result.findViewById(R.id.tvResult)).getText().toString();
        assertTrue(shown, shown.contains(share + "% of people"));

        shadowOf(result).clickMenuItem(R.id.share);
        Intent send = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(result.getString(R.string.in_control_share_message), send.getStringExtra(Intent.EXTRA_TEXT));

        result.findViewById(R.id.btnCommunityPage).performClick();
        NavigationActivity home = next(result, NavigationActivity.class);
        // Drains the intents the home screen started for its tutorials, so later checks do not
        // pick them up.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the home screen's tutorials
        }

        // The result is kept, and the own profile shows it.
        Realm realm = RealmHandler.getInstance(context);
        User user = RealmHandler.getCurrentUser(realm);
        assertEquals(1, user.getControlTests().size());
        assertEquals(15, user.getControlTests().get(0).getResult());
        assertEquals("15", profileScore(home));

        // Again from the profile: closable, and a lower score in the other colour.
        home.findViewById(R.id.btnUpdate).performClick();
        intro = next(home, InControlIntroActivity.class);
        assertTrue(intro.getIntent().getBooleanExtra(InControlIntroActivity.CLOSEABLE, false));
        intro.findViewById(R.id.btnBeginQuiz).performClick();
        // These answers give a score of 1 in the not-in-control colour, and the result button now
        // reads as finished.
        four = answer(next(intro, QuestionOneActivity.class), R.id.btnFive, R.id.btnFour, R.id.btnFive, R.id.btnFive);
        result = next(four, ResultActivity.class);
        score = (TextView) result.findViewById(R.id.tvTestScore);
        assertEquals("1", score.getText().toString());
        assertEquals(ContextCompat.getColor(result, R.color.test_not_in_control), score.getCurrentTextColor());
        assertEquals(result.getString(R.string.btn_finished), ((TextView) result.findViewById(R.id.btnCommunityPage)).getText().toString());
        result.findViewById(R.id.btnCommunityPage).performClick();
        home = next(result, NavigationActivity.class);
        // Both tests are stored, and the profile header shows the newer score.
        assertEquals(2, RealmHandler.getCurrentUser(realm).getControlTests().size());
        assertEquals("1", profileScore(home));
        realm.close();
    }
}
