/*
 * Drives the feedback screen that the home shows from its drawer: liking and disliking the app,
 * filling and sending the feedback form, and leaving before a like is answered. Results are read
 * from the latest toast or from the form's snackbar text.
 */
package com.allelor.mobilize.target.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.allelor.mobilize.target.NavigationActivity;
import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.feedback.SendFeedbackFormActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Liking the app, and the feedback form, from the home's feedback screen. */
public class FeedbackTest extends SettingsTestSupport {

    /**
     * The feedback screen is shown inside the home, so the home itself is returned and its views
     * are used.
     */
    private static NavigationActivity openFeedback() {
        NavigationActivity home = openHome();
        drawer(home, R.string.navigation_feedback);
        return home;
    }

    private static void answer(ListView list, int question, int option) {
        // The row is built straight from the adapter rather than taken from the laid-out list,
        // then its main layout is clicked to open the answer dialog.
        View row = list.getAdapter().getView(question, null, list);
        row.findViewById(R.id.lyMain).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, option, option);
    }

    @Test
    public void likesThenDislikesTheApp() {
        signUp("fan");
        NavigationActivity home = openFeedback();
        home.findViewById(R.id.rlLike).performClick();
        // The toast text is compared, not just its presence, so the wait ends only on the like's
        // own message.
        waitFor("the like", () -> home.getString(R.string.liked).equals(ShadowToast.getTextOfLatestToast()));
        home.findViewById(R.id.rlDislike).performClick();
        waitFor("the dislike", () -> home.getString(R.string.disliked).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sendsTheFormOnlyWhenEveryQuestionIsAnswered() {
        signUp("critic");
        NavigationActivity home = openFeedback();
        home.findViewById(R.id.lySend).performClick();
        SendFeedbackFormActivity form = next(home, SendFeedbackFormActivity.class);
        ListView list = (ListView) form.findViewById(R.id.listView);
        // Five questions: the first four get option 1, the send is refused with the answer-all
        // message, and only after the fifth gets option 0 does the form finish.
        assertEquals(5, list.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            answer(list, i, 1);
        }
        click(form, R.id.btnSend);
        waitForText(form, R.string.feedback_answer_all);
        answer(list, 4, 0);
        click(form, R.id.btnSend);
        waitFor("the sending", form::isFinishing);
        assertEquals(form.getString(R.string.feedback_sent), ShadowToast.getTextOfLatestToast());
    }

    /** Leaving the feedback screen before the like is answered. */
    @Test
    public void leaveBeforeTheLikeIsAnswered() {
        signUp("hasty");
        NavigationActivity home = openFeedback();
        home.findViewById(R.id.rlLike).performClick();
        // to the feed at once, before the answer can be delivered
        ListView drawer = (ListView) home.findViewById(R.id.drawerList);
        drawer.performItemClick(drawer.getAdapter().getView(0, null, drawer), 0, 0);
        // Running the pending transactions now swaps the feedback screen out before the like's
        // answer can arrive.
        home.getSupportFragmentManager().executePendingTransactions();
        // The test has no assertion; it passes if nothing fails during the two seconds in which
        // the late answer comes back to the replaced screen.
        long end = System.currentTimeMillis() + 2000;
        waitFor("the late answer", () -> System.currentTimeMillis() > end);
    }
}
