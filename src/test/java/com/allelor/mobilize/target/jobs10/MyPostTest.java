package com.allelor.mobilize.target.jobs10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.allelor.mobilize.target.NavigationActivity;
import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.community.NewPostActivity;
import com.allelor.mobilize.target.utils.PostViewHolder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** J14 and J15: edit and delete my own post from its "more" menu. */
public class MyPostTest extends FeedTestSupport {

    /** Opens the row's menu and picks the item, as the popup hands it to the row. */
    static void menu(RecyclerView recycler, String text, int item) {
        View row = row(recycler, text);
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
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        NewPostActivity screen = Robolectric.buildActivity(NewPostActivity.class, started.intent).setup().get();
        EditText etPost = (EditText) screen.findViewById(R.id.etPost);
        assertEquals(text, etPost.getText().toString());
        String edited = unique("second try ");
        etPost.setText(edited);
        screen.findViewById(R.id.share).performClick();
        shadowOf(home).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        waitFor("edited", () -> feed(recycler).contains(edited) && !feed(recycler).contains(text));

        menu(recycler, edited, R.id.delete_self_post);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(feed(recycler).contains(edited));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("deleted", () -> !feed(recycler).contains(edited));
        // gone at the back end too
        ((com.allelor.mobilize.target.community.CommunityFragment) home.getCurrentFragment())
                .onRefreshBegin(null);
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
        pause(300);
        waitFor("idle", () -> true);
        assertTrue(feed(recycler).contains(text));
        assertFalse(stored(text) == null);
    }
}
