/*
 * Tests comments as the current user. One test drives writing, editing and deleting a comment
 * through the feed, the comments screen and the edit screen. The other builds a reply notification
 * on the back end, delivers a push naming it, and checks that tapping the shown notification opens
 * the post's comments with the reply.
 */
package com.allelor.mobilize.target.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.widget.Button;
import android.widget.EditText;

import com.allelor.mobilize.target.NavigationActivity;
import com.allelor.mobilize.target.R;

import com.allelor.mobilize.target.realm.Comment;
import com.allelor.mobilize.target.realm.Notification;
import com.allelor.mobilize.target.utils.RealmHandler;
import com.allelor.mobilize.target.webservices.NotificationsDispatcher;
import com.allelor.mobilize.target.webservices.TargetWebCallback;
import com.allelor.mobilize.target.webservices.retrofitobjects.NotificationsResponse;
import com.pushwoosh.PushManager;

import io.realm.Realm;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import retrofit.RetrofitError;

public class CommentsTest extends CommentsAndReportsTestSupport {

    /** From the feed's comment button, write a comment, edit it, delete it. */
    @Test
    public void writeEditAndDeleteMyCommentFromTheFeed() {
        signUp("author");
        String text = unique("post ");
        post(text);
        signUp("me");
        NavigationActivity home = openHome();
        // The feed row's comment button opens the comments screen with the text field already
        // focused.
        waitForRow(home, text).findViewById(R.id.btnComment).performClick();
        CommentsActivity comments = next(home, CommentsActivity.class);
        EditText field = (EditText) comments.findViewById(R.id.etComment);
        assertTrue(field.hasFocus());

        String mine = unique("nice ");
        field.setText(mine);
        comments.findViewById(R.id.btnSend).performClick();
        // The wait lasts until the row's progress view is no longer shown, not just until the row
        // appears, so the send has finished.
        waitFor("my comment sent", () -> row(comments, mine) != null
                && !row(comments, mine).findViewById(R.id.progress).isShown());

        menu(comments, row(comments, mine), R.id.edit_self_post);
        // The edit screen is started for a result, so its intent is taken from the recorded
        // request and the activity is built by hand.
        Intent request = shadowOf(comments).getNextStartedActivityForResult().intent;
        EditCommentActivity edit = Robolectric.buildActivity(EditCommentActivity.class, request).setup().get();
        EditText etPost = (EditText) edit.findViewById(R.id.etPost);
        Button share = (Button) edit.findViewById(R.id.share);
        assertEquals(mine, etPost.getText().toString());
        // Clearing the text disables share, so an empty comment cannot be saved.
        etPost.setText("");
        assertFalse(share.isEnabled());
        String edited = unique("edited ");
        etPost.setText(edited);
        assertTrue(share.performClick());
        // The result is handed back to the comments screen by hand, with the request intent and
        // the edit screen's result code and result intent.
        shadowOf(comments).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        waitForRow(comments, edited);

        menu(comments, row(comments, edited), R.id.delete_self_post);
        confirm();
        waitFor("comment gone", () -> row(comments, edited) == null);
        // Leaving the list is not enough: the comment must also be gone from the local Realm
        // before the test ends and its calls are cancelled.
        waitFor("deletion answered", () -> {
            Realm realm = RealmHandler.getInstance(context);
            boolean gone = realm.where(Comment.class).equalTo("content", edited).findFirst() == null;
            realm.close();
            return gone;
        });
    }

    /** A comment from a push: tapping the notification of a reply opens the post with the reply. */
    @Test
    public void aPushAboutAReplyOpensThePostsComments() throws Exception {
        // The poster's id is kept so the poster can become current again after the replier
        // comments.
        String poster = signUp("poster");
        String postId = post(unique("post "));
        signUp("replier");
        String reply = unique("reply ");
        comment(postId, reply);
        use(poster);
        final boolean[] loaded = new boolean[1];
        // Fetching the feed stores the reply's Notification in Realm, where its id is then looked
        // up by the post's id.
        NotificationsDispatcher.getNewNotificationsFeed(context, new TargetWebCallback<NotificationsResponse>() {
            @Override
            public void targetSuccess(NotificationsResponse response) {
                loaded[0] = true;
            }

            @Override
            public void targetFailure(int code, @Nullable RetrofitError error) {
                throw new AssertionError("notifications failed " + code);
            }
        });
        waitFor("notifications", () -> loaded[0]);
        Realm realm = RealmHandler.getInstance(context);
        String notificationId = realm.where(Notification.class).equalTo("post.postId", postId).findFirst().getId();
        realm.close();

        Bundle push = new Bundle();
        push.putString("title", "A reply");
        // The payload's u value is a JSON object naming the notification by its id.
        push.putString("u", "{\"notificationType\":0,\"notificationId\":\"" + notificationId + "\"}");
        assertTrue(PushManager.getInstance(context).deliverPush(push));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<android.app.Notification> shown = shadowOf(manager).getAllNotifications();
        // The newest notification shown is tapped by sending its content intent.
        shown.get(shown.size() - 1).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), open.getComponent().getClassName());
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, open).setup().get();
        waitForRow(comments, reply);
    }
}
