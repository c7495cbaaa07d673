/*
 * Supplies the community tests with data made through the app's own dispatchers and with ways to
 * drive the UI. signUp, post and comment each start a web call and wait in waitFor until its
 * callback runs on the main looper. The view helpers find feed rows by exact visible text, open
 * popup menus by clicking anchors and picking items by id, and answer the latest dialog by button.
 */
package com.allelor.mobilize.target.community;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.allelor.mobilize.target.AppTestSupport;
import com.allelor.mobilize.target.NavigationActivity;
import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.realm.Post;
import com.allelor.mobilize.target.signup.SignUpHolder;
import com.allelor.mobilize.target.utils.RealmHandler;
import com.allelor.mobilize.target.utils.SharedPreferencesHandler;
import com.allelor.mobilize.target.webservices.CommunityDispatcher;
import com.allelor.mobilize.target.webservices.SignUpDispatcher;
import com.allelor.mobilize.target.webservices.TargetWebCallback;
import com.allelor.mobilize.target.webservices.retrofitobjects.AddCommentResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.AddPostResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.RegisterPatientResponse;

import io.realm.Realm;

import org.joda.time.LocalDate;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import retrofit.RetrofitError;

/** Patients made through the app's own calls, the feed, rows found by their text, menus and dialogs. */
abstract class CommentsAndReportsTestSupport extends AppTestSupport {

    /** Signs up a new patient, who becomes the current user; returns the user's id. */
    String signUp(String prefix) {
        // Preferences are set up first because a successful sign-up makes the new patient the
        // current user there.
        SharedPreferencesHandler.setup(context);
        SignUpHolder h = new SignUpHolder();
        // One unique name serves as the user name and as the e-mail's local part, so the address
        // is new on the shared back end.
        String name = unique(prefix);
        h.setInitial(null, name, "Ann", "Lee", 2, new LocalDate(1980, 3, 2), name + "@example.org", "GBR",
                "N1 9GU", "Hives2024x", 4, null, null);
        h.allowPeopleToFollowMe = true;
        // done[0] means answered and done[1] means succeeded; success sets both, failure only the
        // first.
        final boolean[] done = new boolean[2];
        SignUpDispatcher.registerPatient(context, h, new TargetWebCallback<RegisterPatientResponse>() {
            @Override
            public void targetSuccess(RegisterPatientResponse o) {
                done[0] = done[1] = true;
            }

            @Override
            public void targetFailure(int code, @Nullable RetrofitError error) {
                done[0] = true;
            }
        });
        waitFor("sign-up", () -> done[0]);
        // Waiting on any answer first lets a failed sign-up end with this message instead of a
        // thirty-second timeout.
        assertTrue("sign-up failed", done[1]);
        return SharedPreferencesHandler.getCurrentUser();
    }

    /** Makes an earlier signed-up user, whose token this device keeps, the current user again. */
    static void use(String userId) {
        // Only preferences change and no call is made, so the user must have signed up earlier on
        // this device.
        SharedPreferencesHandler.setCurrentUser(userId, 4);
    }

    /** Posts as the current user; returns the post's id. */
    String post(String text) {
        final boolean[] done = new boolean[1];
        CommunityDispatcher.addPost(context, text, new String[0], new TargetWebCallback<AddPostResponse>() {
            @Override
            public void targetSuccess(AddPostResponse o) {
                done[0] = true;
            }

            @Override
            public void targetFailure(int code, @Nullable RetrofitError error) {
                // The callback runs on the main looper while waitFor drains it, so this error
                // propagates out of waitFor into the test.
                throw new AssertionError("post failed " + code);
            }
        });
        waitFor("post", () -> done[0]);
        Realm realm = RealmHandler.getInstance(context);
        // The post is found in the local Realm by its content, so the text must be unique; if no
        // such post is stored, findFirst gives null and this line fails.
        String id = realm.where(Post.class).equalTo("content", text).findFirst().getPostId();
        realm.close();
        return id;
    }

    /** Comments as the current user. */
    void comment(String postId, String text) {
        final boolean[] done = new boolean[1];
        CommunityDispatcher.addComment(context, postId, text, new TargetWebCallback<AddCommentResponse>() {
            @Override
            public void targetSuccess(AddCommentResponse o) {
                done[0] = true;
            }

            @Override
            public void targetFailure(int code, @Nullable RetrofitError error) {
                throw new AssertionError("comment failed " + code);
            }
        });
        waitFor("comment", () -> done[0]);
    }

    /** The launcher, which shows the feed to a logged-in user; the tutorials it starts are passed by. */
    NavigationActivity openHome() {
        NavigationActivity home = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        // Idling runs queued work, so any tutorial activity the screen starts is recorded before
        // the loop below.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Each getNextStartedActivity call removes one recorded start, so this loop discards them
        // all and tutorials are never built.
        while (shadowOf(home).getNextStartedActivity() != null) {
            continue;
        }
        return home;
    }

    /** The row of the activity's list that shows this text, or null. */
    static View row(Activity activity, String text) {
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        assertNotNull(recycler);
        // Measuring and laying out at 480 by 20000 pixels makes the RecyclerView create child
        // views for every row that fits in that height; rows beyond it are not searched.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 20000);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            if (shows(recycler.getChildAt(i), text)) {
                return recycler.getChildAt(i);
            }
        }
        return null;
    }

    static View waitForRow(Activity activity, String text) {
        waitFor("row \"" + text + "\"", () -> row(activity, text) != null);
        return row(activity, text);
    }

    static boolean shows(View view, String text) {
        // isShown requires the view and all its ancestors to be visible, and contentEquals
        // compares the whole text, so a longer text that merely contains it does not match.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static boolean visible(Activity activity, int id) {
        // An id missing from the layout makes findViewById return null and this line throw.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Clicks the view, which shows a popup menu, then the menu's item with this id. */
    static void menu(Activity activity, View anchor, int itemId) {
        // performClick returns true only when a click listener ran, so an anchor without one fails
        // here.
        assertTrue(anchor.performClick());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The popup menu is taken to be the last window the window manager added.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        List<View> views = windows.getViews();
        ListView list = findList(views.get(views.size() - 1));
        assertNotNull("no popup menu", list);
        ListAdapter adapter = list.getAdapter();
        // Items are matched by menu id, not by title or position; the item's position is passed
        // both as the position and as the row id.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((MenuItem) adapter.getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, i);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + itemId);
    }

    /**
     * Searches depth-first and returns the first ListView found under the view, or null.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Answers the dialog on top with its positive button. */
    static void confirm() {
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    /** Answers the dialog on top with this button. */
    static void answer(int which) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Only the most recently created dialog is checked, so an older dialog still open is never
        // answered.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        assertTrue(dialog.isShowing());
        // Both the support-library and the platform AlertDialog are handled; any other dialog type
        // fails the cast.
        View button = dialog instanceof android.support.v7.app.AlertDialog
                ? ((android.support.v7.app.AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which);
        assertTrue(button.performClick());
        // Idling again runs work the button's handler posted before the test continues.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
