/*
 * Writes new posts through the real new post screen. openNewPost clicks the feed header's new post
 * area and builds the screen from the intent the feed started for a result. pickPhoto walks the
 * photo dialog to a gallery pick and delivers a file Uri as the pick's result. The tests check
 * that a shared post reaches the feed, local storage and the user's own posts. They also check
 * that share is enabled only when the post has text or a photo.
 */
package com.allelor.mobilize.target.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;

import com.allelor.mobilize.target.NavigationActivity;
import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.realm.Post;
import com.allelor.mobilize.target.utils.RealmHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** Write a post with text and photos. */
public class NewPostTest extends FeedTestSupport {

    /** Opens the new post screen from the feed's header, as the feed starts it. */
    static NewPostActivity openNewPost(NavigationActivity home, ShadowActivity.IntentForResult[] started) {
        // rlNewPost only exists as a child once the list has been laid out, so layout runs before
        // the click.
        layout(recycler(home), 2000);
        home.findViewById(R.id.rlNewPost).performClick();
        started[0] = shadowOf(home).getNextStartedActivityForResult();
        // Fails unless the feed started the new post screen, before that same intent is used to
        // build it.
        assertEquals(NewPostActivity.class.getName(), started[0].intent.getComponent().getClassName());
        return Robolectric.buildActivity(NewPostActivity.class, started[0].intent).setup().get();
    }

    /** Picks the file from the gallery, as the photo dialog's second option does. */
    static void pickPhoto(NewPostActivity screen, File file) {
        // imgCamera opens the photo source dialog, whose item 1 is the gallery pick.
        screen.findViewById(R.id.imgCamera).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
        // The page count is taken before the result arrives, so the wait can require exactly one
        // more page, for example 0 before and 1 after on a fresh post.
        int before = pager.getAdapter().getCount();
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitFor("photo", () -> pager.getAdapter().getCount() == before + 1);
    }

    @Test
    public void postWithTextAndPhotoShowsInFeedAndOnMyProfile() throws Exception {
        signUp("me", true);
        NavigationActivity home = openHome();
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        NewPostActivity screen = openNewPost(home, started);

        String text = unique("feeling fine ");
        ((EditText) screen.findViewById(R.id.etPost)).setText(text);
        pickPhoto(screen, png("rash", 0xffcc3333));
        screen.findViewById(R.id.share).performClick();
        // Share finishes the screen with a result. That result is then passed to the feed by hand.
        waitFor("result", () -> shadowOf(screen).getResultIntent() != null);
        assertTrue(screen.isFinishing());
        shadowOf(home).receiveResult(started[0].intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

        RecyclerView recycler = recycler(home);
        waitFor("my post", () -> feed(recycler).contains(text));
        Post post = stored(text);
        // The one picked photo is stored as a single attachment.
        assertEquals(1, post.getAttachments().size());
        // The same post is also linked from the current user's own posts.
        assertTrue(RealmHandler.getCurrentUser(RealmHandler.getInstance(context)).getUserPosts().contains(post));
    }

    @Test
    public void shareIsOffWhileThePostIsEmpty() throws Exception {
        signUp("me", true);
        NewPostActivity screen = openNewPost(openHome(), new ShadowActivity.IntentForResult[1]);
        Button share = (Button) screen.findViewById(R.id.share);
        EditText text = (EditText) screen.findViewById(R.id.etPost);
        // With empty text and no photo, share stays disabled. Typing one character enables it, and
        // clearing the text disables it again.
        assertFalse(share.isEnabled());
        text.setText("x");
        assertTrue(share.isEnabled());
        text.setText("");
        assertFalse(share.isEnabled());
        // a photo alone is enough
        pickPhoto(screen, png("alone", 0xff3333cc));
        assertTrue(share.isEnabled());
    }
}
