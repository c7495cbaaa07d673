/*
 * Covers edge cases of the notifications list and push handling against the live back end. These
 * are: paging back through 21 notifications, the empty state's refresh button, a like with no
 * post, server answers that arrive after a screen was left, and pushes whose payload names a post,
 * an unknown type or no JSON at all. signUp switches the current user and use switches back, so
 * each action is done by whoever signed up or was used last. Tests without assertions pass when
 * the late answer is handled without an exception.
 */
package com.allelor.mobilize.target.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.allelor.mobilize.target.NavigationActivity;
import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.community.CommentsActivity;
import com.allelor.mobilize.target.community.ProfileActivity;
import com.allelor.mobilize.target.realm.Notification;
import com.allelor.mobilize.target.utils.LoadMoreAdapter;
import com.allelor.mobilize.target.utils.RealmHandler;
import com.pushwoosh.PushManager;

import io.realm.Realm;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/** What the list and the push receiver rest on: paging to the oldest, the empty list's refresh, pushes of posts and bad pushes. */
public class NotificationRulesTest extends NotificationsTestSupport {

    @Test
    public void listPagesOlderNotificationsUntilNoneRemain() throws InterruptedException {
        String me = signUp("paged");
        String mine = post(unique("mine "));
        // Signing up the fan makes the fan current, so the follow and the twenty comments below
        // are the fan's, and all of them notify me.
        String fan = signUp("fan");
        follow(me);
        // pages are cut at whole seconds of the notifications' times
        Thread.sleep(1100);
        for (int i = 0; i < 20; i++) {
            comment(mine);
        }
        Thread.sleep(2100);
        use(me);

        NavigationActivity home = openNotifications();
        LoadMoreAdapter adapter = (LoadMoreAdapter) list(home).getAdapter();
        // Twenty comments and one follow make 21 rows, and shouldLoad false means the adapter asks
        // for no further page.
        waitFor("older page", () -> titles(home).length == 21 && !adapter.shouldLoad);
        // The follow is the oldest notification, so it ends the list at index 20.
        assertEquals(home.getString(R.string.notification_follow, name(fan)), titles(home)[20]);
    }

    @Test
    public void emptyListRefreshesFromItsButton() {
        String me = signUp("quiet");
        String fan = signUp("fan");
        use(me);
        NavigationActivity home = openNotifications();
        View empty = home.findViewById(R.id.llNoNotifications);
        // With no notifications yet, the empty view must show before the follow is made.
        waitFor("empty state", () -> empty.getVisibility() == View.VISIBLE);

        use(fan);
        follow(me);
        use(me);
        // performClick returns true only when a click listener ran, so this also checks that the
        // button is wired.
        assertTrue(home.findViewById(R.id.btnRefresh).performClick());
        waitFor("follow row", () -> titles(home).length == 1);
        // The empty view hides once a row arrives.
        assertEquals(View.GONE, empty.getVisibility());
    }

    /** A like whose post is missing (deleted since) binds without a title, and its row opens nothing. */
    @Test
    public void likeWithoutItsPostOpensNothing() {
        signUp("liked");
        NavigationActivity home = openNotifications();
        Realm realm = RealmHandler.getInstance(context);
        Notification like = new Notification();
        // Type 1 is the type the push test uses for a like. This notification is never added to
        // Realm and gets no post.
        like.setType(1);
        like.setDate(new Date());
        like.setUser(RealmHandler.getCurrentUser(realm));
        RecyclerView list = list(home);
        // The holder is made straight from the adapter with the NOTIFICATION view type and bound
        // by hand, so no server data or list position is involved.
        NotificationsAdapter.NotificationViewHolder row = (NotificationsAdapter.NotificationViewHolder)
                ((NotificationsAdapter) list.getAdapter()).onCreateViewHolderLoad(list, NotificationsAdapter.NOTIFICATION);
        row.setNotification(like);
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.tvTitle)).getText().toString());
        row.itemView.performClick();
        // Tapping the row must start no activity.
        assertNull(shadowOf(home).getNextStartedActivity());
        realm.close();
    }

    /** The feed answering after the list was left (its Realm closed) is ignored. */
    @Test
    public void feedAnsweringAfterTheListIsLeft() {
        signUp("leaver");
        NavigationActivity home = home();
        // Index 2 is the notifications screen, as openNotifications also uses, and index 0 leaves
        // it.
        home.showItem(2);
        // executePendingTransactions applies the switch at once, so the fragment is gone before
        // its feed request can answer.
        home.getSupportFragmentManager().executePendingTransactions();
        home.showItem(0);
        home.getSupportFragmentManager().executePendingTransactions();
        // A full round trip to the feed gives the left fragment's own request time to answer; the
        // test passes if that answer throws nothing.
        serverNotifications();
    }

    /** An older page answering after the list was left is ignored too. */
    @Test
    public void olderPageAnsweringAfterTheListIsLeft() {
        String me = signUp("pager");
        signUp("fan");
        follow(me);
        use(me);
        NavigationActivity home = openNotifications();
        waitFor("the row", () -> titles(home).length == 1);
        // as a scroll to the list's end asks
        ((NotificationsFragment) home.getCurrentFragment()).onLoadMore();
        home.showItem(0);
        home.getSupportFragmentManager().executePendingTransactions();
        serverNotifications();
    }

    @Test
    public void pushOfAPostOpensItsCommentsAndBadPushesOpenNothing() throws Exception {
        String me = signUp("liked");
        String text = unique("mine ");
        String mine = post(text);
        signUp("fan");
        like(mine);
        use(me);
        // The fan's like is my newest notification, so it heads the feed.
        String likeId = serverNotifications().get(0).getNotificationId();
        PushManager push = PushManager.getInstance(context);
        push.registerForPushNotifications();

        // Two bad pushes: type 7 with a real id, and a bundle whose "u" is not JSON and which has
        // no title.
        Bundle[] bad = {push(7, likeId), new Bundle()};
        bad[1].putString("u", "not json");
        for (Bundle b : bad) {
            // Each bad push is still accepted and shown, and tapping it must start nothing.
            assertTrue(push.deliverPush(b));
            tapLatestPush();
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }

        // Type 1 with the like's id is a push about a post, and it must open that post's comments.
        assertTrue(push.deliverPush(push(1, likeId)));
        tapLatestPush();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(likeId, opened.getStringExtra(NotificationReceiver.EXTRA_NOTIFICATION_ID));
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, opened).setup().get();
        // The post's text shows once the screen has loaded the post through the notification id.
        waitFor("post", () -> text.contentEquals(((TextView) comments.findViewById(R.id.tvContent)).getText()));
        // Opening from the push must also mark the notification as read at the server.
        assertTrue(serverNotifications().get(0).isRead());
        assertFalse(comments.isFinishing());
    }

    /** Leaving the profile opened from a follow's notification before the notification arrives. */
    @Test
    public void leaveTheFollowersProfileBeforeItsNotificationArrives() {
        String me = signUp("left");
        signUp("fan");
        follow(me);
        use(me);
        String followId = serverNotifications().get(0).getNotificationId();
        Intent opened = new Intent(context, ProfileActivity.class).putExtra(NotificationReceiver.EXTRA_NOTIFICATION_ID, followId);
        // opened and left at once
        Robolectric.buildActivity(ProfileActivity.class, opened).create().destroy();
        // Two seconds of real time let that late answer arrive; the test passes if nothing throws.
        long end = System.currentTimeMillis() + 2000;
        waitFor("the late answer", () -> System.currentTimeMillis() > end);
    }
}
