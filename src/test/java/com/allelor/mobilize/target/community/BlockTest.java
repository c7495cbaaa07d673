/*
 * Signs up other members who post first and the user "me" last, so the feed is seen as that
 * current user. It then blocks through the UI from a profile, a feed row, a comment and across an
 * activity recreation. Each block is confirmed in a dialog and checked by the author's posts
 * leaving home's feed.
 */
package com.allelor.mobilize.target.community;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.DialogInterface;

import com.allelor.mobilize.target.NavigationActivity;
import com.allelor.mobilize.target.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class BlockTest extends CommentsAndReportsTestSupport {

    /** Block a member from their profile after confirming, then unblock them. */
    @Test
    public void blockAndUnblockFromTheProfile() {
        signUp("noisy");
        String text = unique("loud ");
        post(text);
        signUp("me");
        NavigationActivity home = openHome();
        waitForRow(home, text).findViewById(R.id.imgProfile).performClick();
        ProfileActivity profile = next(home, ProfileActivity.class);
        waitFor("profile menu", () -> visible(profile, R.id.btnReportMenu));

        menu(profile, profile.findViewById(R.id.btnReportMenu), R.id.block);
        confirm();
        // Once blocked, the profile shows both the blocked button and the blocked layout and hides
        // the report menu.
        waitFor("blocked notice", () -> visible(profile, R.id.btnBlocked)
                && visible(profile, R.id.lyBlocked));
        assertFalse(visible(profile, R.id.btnReportMenu));
        waitFor("post leaves the feed", () -> row(home, text) == null);

        // Tapping the blocked button asks again, and confirming unblocks, bringing back the menu
        // and the post.
        profile.findViewById(R.id.btnBlocked).performClick();
        confirm();
        waitFor("unblocked", () -> visible(profile, R.id.btnReportMenu));
        assertFalse(visible(profile, R.id.btnBlocked));
        waitForRow(home, text);
    }

    /** From the feed and from a comment blocking asks first: cancel keeps the member, confirm drops their posts. */
    @Test
    public void blockFromTheFeedAndFromAComment() {
        signUp("calm");
        String calm = unique("calm ");
        String postId = post(calm);
        signUp("shouter");
        String shouting = unique("shouting ");
        post(shouting);
        signUp("heckler");
        String heckle = unique("heckle ");
        // The heckler comments on calm's post and also posts, so blocking them from the comment
        // can be checked by their own post leaving the feed.
        comment(postId, heckle);
        String heckling = unique("heckling ");
        post(heckling);
        signUp("me");

        NavigationActivity home = openHome();
        menu(home, waitForRow(home, shouting).findViewById(R.id.btnOptions), R.id.block);
        // The negative button cancels, so the row must still be there.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(row(home, shouting));
        menu(home, row(home, shouting).findViewById(R.id.btnOptions), R.id.block);
        confirm();
        waitFor("post leaves the feed", () -> row(home, shouting) == null);

        waitForRow(home, heckling);
        waitForRow(home, calm).performClick();
        CommentsActivity comments = next(home, CommentsActivity.class);
        // The comment's row is itself the anchor whose click opens the popup menu.
        menu(comments, waitForRow(comments, heckle), R.id.block);
        confirm();
        waitFor("the commenter's post leaves the feed", () -> row(home, heckling) == null);
        // Blocking the commenter leaves the post they commented on, which has another author, in
        // the feed.
        assertNotNull(row(home, calm));
    }

    /** The feed's block dialog, confirmed after the screen turned, still blocks the post's author. */
    @Test
    public void blockConfirmedAfterTheScreenTurned() {
        signUp("turned");
        String text = unique("turned ");
        post(text);
        signUp("me");
        // A controller is kept so the same activity can be recreated while the dialog is open.
        ActivityController<NavigationActivity> controller = Robolectric.buildActivity(NavigationActivity.class).setup();
        menu(controller.get(), waitForRow(controller.get(), text).findViewById(R.id.btnOptions), R.id.block);
        controller.recreate();
        NavigationActivity turned = controller.get();
        // The dialog is answered only after recreation, through the latest dialog shown.
        confirm();
        waitFor("post leaves the feed", () -> row(turned, text) == null);
    }
}
