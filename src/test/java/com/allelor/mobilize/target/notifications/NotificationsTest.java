/*
 * Builds four actions by two other users on or near the recipient's posts, then opens the
 * notifications list as the recipient. The list must show them newest first with the expected
 * titles, reset the badge, and mark every notification read both locally and at the server. Each
 * tapped row must open the comments of the right post or the actor's profile.
 */
package com.allelor.mobilize.target.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.allelor.mobilize.target.NavigationActivity;
import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.community.CommentsActivity;
import com.allelor.mobilize.target.community.ProfileActivity;
import com.allelor.mobilize.target.realm.Notification;
import com.allelor.mobilize.target.utils.RealmHandler;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitNotification;
import com.pushwoosh.PushManager;

import io.realm.Realm;

import org.junit.Test;

/** Notifications of other users' actions, newest first; opening them reads them all; a row opens its post or profile. */
public class NotificationsTest extends NotificationsTestSupport {

    @Test
    public void listShowsOthersActionsReadsThemAndOpensTheirScreens() {
        String me = signUp("rcpt");
        String mine = post(unique("mine "));
        String other = signUp("other");
        String theirs = post(unique("theirs "));
        // The recipient comments on the other user's post, so the actor's later comment there
        // notifies the recipient as well.
        use(me);
        comment(theirs);
        // From here the actor is current, so the follow, the like and both comments are the
        // actor's.
        String actor = signUp("actor");
        follow(me);
        like(mine);
        comment(mine);
        comment(theirs);
        String actorName = name(actor);
        String otherName = name(other);

        use(me);
        // The badge is set non-zero before opening, so the check below shows that opening resets
        // it to 0.
        PushManager.getInstance(context).setBadgeNumber(4);
        NavigationActivity home = openNotifications();
        String commentPost = home.getString(R.string.notification_comment_post, actorName, otherName);
        String commented = home.getString(R.string.notification_comment, actorName);
        waitFor("rows", () -> titles(home).length == 4);
        String[] titles = titles(home);
        // Order is newest first: titles[0] is the last comment, on theirs, and titles[3] is the
        // first action, the follow.
        assertEquals(commentPost, titles[0]);
        assertEquals(commented, titles[1]);
        // The like title ends with the post text made by unique from "mine ", so only its start is
        // checked.
        assertTrue(titles[2].startsWith(actorName + " liked your post: mine "));
        assertEquals(home.getString(R.string.notification_follow, actorName), titles[3]);

        assertEquals(0, PushManager.getInstance(context).getBadgeNumber());
        Realm realm = RealmHandler.getInstance(context);
        for (Notification n : RealmHandler.getCurrentUser(realm).getNotifications()) {
            assertTrue(n.isRead());
        }
        realm.close();
        // The server read state is polled rather than read once.
        waitFor("read on the server", () -> serverNotifications().stream().allMatch(RetrofitNotification::isRead));

        // Rows are found by title, and next takes each started screen in turn.
        row(home, commented).performClick();
        CommentsActivity comments = next(home, CommentsActivity.class);
        assertEquals(mine, comments.getIntent().getStringExtra(CommentsActivity.EXTRA_POST_ID));
        row(home, commentPost).performClick();
        assertEquals(theirs, next(home, CommentsActivity.class).getIntent().getStringExtra(CommentsActivity.EXTRA_POST_ID));
        row(home, titles[3]).performClick();
        assertEquals(actor, next(home, ProfileActivity.class).getIntent().getStringExtra(ProfileActivity.USER_ID));
    }
}
