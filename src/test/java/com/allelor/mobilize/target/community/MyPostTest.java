/*
 * Exercises the owner's menu on a post and the edit screen's handling of photos. menu opens a
 * bound row's options and hands the chosen item to the row's view holder. Edit and delete go
 * through the feed: the edit screen is built from the intent the feed started, and its result is
 * fed back to the feed by hand. The photo test stores attachments on a post directly, some as
 * local file paths and some as URLs on an in-process HTTP server that holds back its answer until
 * a latch is opened. It then checks that share waits for the photo still loading.
 */
package com.allelor.mobilize.target.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.allelor.mobilize.target.NavigationActivity;
import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.realm.Attachment;
import com.allelor.mobilize.target.realm.Post;
import com.allelor.mobilize.target.utils.RealmHandler;
import com.allelor.mobilize.target.utils.PostViewHolder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import com.sun.net.httpserver.HttpServer;

import io.realm.Realm;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Edit and delete my own post from its "more" menu. */
public class MyPostTest extends FeedTestSupport {

    /** Opens the row's menu and picks the item, as the popup hands it to the row. */
    static void menu(RecyclerView recycler, String text, int item) {
        View row = row(recycler, text);
        // The options button is clicked as a user would. The pick is then delivered straight to
        // the view holder's onMenuItemClick as a RoboMenuItem carrying only the item id, without
        // the popup itself.
        row.findViewById(R.id.btnOptions).performClick();
        ((PostViewHolder) recycler.getChildViewHolder(row)).onMenuItemClick(new RoboMenuItem(item));
    }

    @Test
    public void editMyPostThenDeleteItAfterConfirming() {
        signUp("me", true);
        String text = unique("first try ");
        post(text);
        NavigationActivity home = openHome();
        RecyclerView recycler = recycler(home);
        waitFor("my post", () -> feed(recycler).contains(text));

        menu(recycler, text, R.id.edit_self_post);
        // The feed starts the edit screen for a result. That intent is used both to build the
        // screen and, later, to deliver the screen's result back.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        NewPostActivity screen = Robolectric.buildActivity(NewPostActivity.class, started.intent).setup().get();
        EditText etPost = (EditText) screen.findViewById(R.id.etPost);
        assertEquals(text, etPost.getText().toString());
        String edited = unique("second try ");
        etPost.setText(edited);
        screen.findViewById(R.id.share).performClick();
        // The edit screen's result code and intent are handed to the feed by hand, so the feed can
        // apply the edit.
        shadowOf(home).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        waitFor("edited", () -> feed(recycler).contains(edited) && !feed(recycler).contains(text));

        menu(recycler, edited, R.id.delete_self_post);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Nothing is removed from the feed until the positive button is pressed.
        assertTrue(feed(recycler).contains(edited));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("deleted", () -> !feed(recycler).contains(edited));
        // gone at the back end too
        ((com.allelor.mobilize.target.community.CommunityFragment) home.getCurrentFragment())
                .onRefreshBegin(null);
        // The pause and the wait let the refresh answer arrive. The post must still be absent
        // afterwards, and stored returning null shows it is also gone from local storage.
        pause(300);
        waitFor("refreshed", () -> !feed(recycler).contains(edited));
        assertNull(stored(edited));
    }

    @Test
    public void cancellingTheConfirmationKeepsThePost() {
        signUp("me", true);
        String text = unique("keep me ");
        post(text);
        NavigationActivity home = openHome();
        RecyclerView recycler = recycler(home);
        waitFor("my post", () -> feed(recycler).contains(text));
        menu(recycler, text, R.id.delete_self_post);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After the cancel, a pause and an always-true wait give any pending delete a chance to
        // run before the post is checked to be both shown and stored.
        pause(300);
        waitFor("idle", () -> true);
        assertTrue(feed(recycler).contains(text));
        assertFalse(stored(text) == null);
    }

    /**
     * Editing a post whose photos are still local files (an earlier edit not yet answered) while a
     * served photo is still loading: a photo added, or another one deleted, leaves the loading
     * one awaited by share.
     */
    @Test
    public void editWaitsForThePhotoStillLoading() throws Exception {
        signUp("me", true);
        // Port 0 lets the system choose a free port, which slowImage reads back to build its URLs.
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.start();
        // One local file path is shared by both edits below.
        String local = png("local", 0xff33cc33).getPath();

        // served photo first, then a local one; a photo is added
        CountDownLatch first = new CountDownLatch(1);
        // edit stores the served URL first and the local path second, then opens the edit screen
        // on that post.
        NewPostActivity screen = edit(slowImage(images, first, "a"), local);
        NewPostTest.pickPhoto(screen, png("added", 0xffcc3333));
        screen.findViewById(R.id.share).performClick();
        PhotoAdapter pages = (PhotoAdapter) ((ViewPager) screen.findViewById(R.id.pager)).getAdapter();
        // The wait ends when no page's path is null, which means the added photo is in. The screen
        // must still be open, since the served photo is held back by the latch.
        waitFor("added photo", () -> !pages.getPaths().contains(null));
        assertFalse(screen.isFinishing());
        // Opening the latch lets the server answer, after which share can finish and set a result.
        first.countDown();
        waitFor("result", () -> shadowOf(screen).getResultIntent() != null);
        // Three paths are expected: the served one, the local one and the added one.
        assertEquals(3, shadowOf(screen).getResultIntent().getStringArrayExtra(NewPostActivity.EXTRA_POST_IMAGES).length);

        // two local photos, then a served one; the second local one is deleted
        CountDownLatch second = new CountDownLatch(1);
        // This time the served photo comes last, behind two local ones.
        NewPostActivity other = edit(local, png("other", 0xff3333cc).getPath(), slowImage(images, second, "b"));
        ((ViewPager) other.findViewById(R.id.pager)).setCurrentItem(1);
        // The second page is selected and tapped. Item 0 of the dialog that opens is what the
        // count below treats as a delete.
        other.onItemClick(1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        other.findViewById(R.id.share).performClick();
        assertFalse(other.isFinishing());
        second.countDown();
        waitFor("result", () -> shadowOf(other).getResultIntent() != null);
        // Two paths remain: the first local photo and the served one.
        assertEquals(2, shadowOf(other).getResultIntent().getStringArrayExtra(NewPostActivity.EXTRA_POST_IMAGES).length);
        // stop(0) closes the server without waiting for open exchanges.
        images.stop(0);
    }

    /** Posts the text with these photos stored locally, and opens its edit screen. */
    private NewPostActivity edit(String... photos) {
        String text = unique("photos ");
        // Posted through the dispatcher first, so the stored post and its id exist before
        // attachments are added to it.
        post(text);
        Realm realm = RealmHandler.getInstance(context);
        Post post = realm.where(Post.class).equalTo("content", text).findFirst();
        // Realm objects can only be changed inside a write transaction, and adding to the managed
        // attachment list stores each new Attachment.
        realm.beginTransaction();
        for (String photo : photos) {
            Attachment attachment = new Attachment(false, photo);
            // Each attachment gets a fresh id, so entries with the same path, such as local in
            // both edits, stay distinct.
            attachment.setId(unique("photo"));
            post.getAttachments().add(attachment);
        }
        realm.commitTransaction();
        Intent intent = new Intent(context, NewPostActivity.class).putExtra(NewPostActivity.EXTRA_POST_ID, post.getPostId());
        return Robolectric.buildActivity(NewPostActivity.class, intent).setup().get();
    }

    /** The URL of a photo that the server sends only once the latch is opened. */
    private String slowImage(HttpServer server, CountDownLatch open, String name) throws Exception {
        // The served bytes are a real PNG written by png, so the screen can decode them.
        byte[] png = Files.readAllBytes(png(name, 0xffcccc33).toPath());
        server.createContext("/" + name, ex -> {
            try {
                // Each request waits up to 30 seconds for the latch. If that time runs out, await
                // returns and the photo is sent anyway.
                open.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // The exact length is sent in the headers, then the body, and close ends the exchange.
            ex.sendResponseHeaders(200, png.length);
            ex.getResponseBody().write(png);
            ex.close();
        });
        // The context is registered without .png, but HttpServer matches contexts by path prefix.
        // For example, a request for /a.png is handled by the /a context.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name + ".png";
    }
}
