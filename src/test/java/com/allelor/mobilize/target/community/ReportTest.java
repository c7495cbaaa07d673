/*
 * Reports posts, comments and users through the reporting screens. Each test signs up the authors
 * first and the reporter last, so the reporter is the current user. It then opens a report screen
 * from a row's or profile's menu, taps a reason and checks the outcome screen that follows. The
 * last test builds a report screen for a post id that matches no post and checks that the screen
 * stays open and shows the error message.
 */
package com.allelor.mobilize.target.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.allelor.mobilize.target.NavigationActivity;
import com.allelor.mobilize.target.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * In these helpers signUp returns the new user's id and post returns the new post's id, both as
 * strings.
 */
public class ReportTest extends CommentsAndReportsTestSupport {

    /** Report a post from the feed with a reason, then block its author from the outcome. */
    @Test
    public void reportAPostThenBlockItsAuthor() {
        signUp("rude");
        String text = unique("spam ");
        post(text);
        signUp("me");
        NavigationActivity home = openHome();
        // Once the post's row is shown, the report item is picked from that row's options menu.
        menu(home, waitForRow(home, text).findViewById(R.id.btnOptions), R.id.report);
        ReportPostActivity report = next(home, ReportPostActivity.class);
        report.findViewById(R.id.tvOffensive).performClick();
        ReportOutcomeActivity outcome = next(report, ReportOutcomeActivity.class);
        // Picking a reason finishes the report screen and opens the outcome screen.
        assertTrue(report.isFinishing());
        String title = ((TextView) outcome.findViewById(R.id.tvBlockTitle)).getText().toString();
        // The outcome offers to block the post's author, so its title must name them.
        assertTrue(title, title.contains("rude"));

        outcome.findViewById(R.id.btnBlock).performClick();
        waitFor("outcome closed", outcome::isFinishing);
        // After blocking, the author's post must leave the feed without a manual refresh.
        waitFor("post leaves the feed", () -> row(home, text) == null);
    }

    /** A comment and a user are reported from the comments screen and the profile. */
    @Test
    public void reportACommentAndItsAuthor() {
        signUp("poster");
        String text = unique("post ");
        // The post id is kept so the troll can comment on the post directly.
        String postId = post(text);
        signUp("troll");
        String insult = unique("insult ");
        comment(postId, insult);
        signUp("me");
        NavigationActivity home = openHome();
        waitForRow(home, text).performClick();
        CommentsActivity comments = next(home, CommentsActivity.class);

        menu(comments, waitForRow(comments, insult), R.id.report);
        ReportCommentActivity reportComment = next(comments, ReportCommentActivity.class);
        reportComment.findViewById(R.id.tvSpam).performClick();
        ReportOutcomeActivity outcome = next(reportComment, ReportOutcomeActivity.class);
        // done closes the outcome screen without blocking anyone.
        shadowOf(outcome).clickMenuItem(R.id.done);
        assertTrue(outcome.isFinishing());

        // On the same comments screen, the commenter's profile image opens their profile.
        row(comments, insult).findViewById(R.id.imgProfile).performClick();
        ProfileActivity profile = next(comments, ProfileActivity.class);
        // Waits for the report menu button to be shown before opening its menu.
        waitFor("profile menu", () -> visible(profile, R.id.btnReportMenu));
        menu(profile, profile.findViewById(R.id.btnReportMenu), R.id.report);
        ReportUserActivity reportUser = next(profile, ReportUserActivity.class);
        reportUser.findViewById(R.id.tvAbusive).performClick();
        outcome = next(reportUser, ReportOutcomeActivity.class);
        String title = ((TextView) outcome.findViewById(R.id.tvBlockTitle)).getText().toString();
        assertTrue(title, title.contains("troll"));
    }

    /** A report the server refuses leaves the screen open with a message, so another reason can be picked. */
    @Test
    public void aRefusedReportStaysOnItsScreen() {
        // The returned id of a second user is passed as the author, alongside a post id that
        // matches no post.
        String other = signUp("gone");
        signUp("me");
        ReportPostActivity report = Robolectric.buildActivity(ReportPostActivity.class,
                new Intent(context, ReportPostActivity.class).putExtra("KEY_POST_ID", "no-such-post")
                        .putExtra("KEY_USER_ID", other)).setup().get();
        report.findViewById(R.id.tvSpam).performClick();
        // The refusal must show report_request_error in the screen's view tree.
        waitFor("snackbar", () -> shows(report.getWindow().getDecorView(), report.getString(R.string.report_request_error)));
        assertFalse(report.isFinishing());
        // Nothing else is started, so another reason can still be picked.
        assertEquals(null, shadowOf(report).getNextStartedActivity());
    }
}
