/*
 * Helpers shared by the profile tests, built on AppTestSupport. Sign-ups and posts go through the
 * app's own dispatchers with an Answer, and the caller waits on a two-flag array. Profiles are
 * opened the way the app does it, by searching on SearchUsersActivity and tapping the matching
 * row. Row and text lookups lay the RecyclerView out at a fixed tall size first, so rows are bound
 * before children are searched. Realm reads of the current user or a user by username let tests
 * check follows.
 */
package com.allelor.mobilize.target.profile;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allelor.mobilize.target.AppTestSupport;
import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.realm.User;
import com.allelor.mobilize.target.signup.SignUpHolder;
import com.allelor.mobilize.target.utils.RealmHandler;
import com.allelor.mobilize.target.utils.SharedPreferencesHandler;
import com.allelor.mobilize.target.webservices.SignUpDispatcher;
import com.allelor.mobilize.target.webservices.TargetWebCallback;

import com.allelor.mobilize.target.community.ProfileActivity;
import com.allelor.mobilize.target.webservices.CommunityDispatcher;

import org.joda.time.LocalDate;
import org.robolectric.Robolectric;

import java.util.function.Consumer;

import io.realm.Realm;
import retrofit.RetrofitError;

/** Helpers of the people, profile and story tests: patients signed up through the app, rows, texts. */
abstract class ProfileTestSupport extends AppTestSupport {

    /** Signs up a new patient through the app's own call; the patient becomes the current user. */
    String signUp(String prefix, boolean allowFollow) {
        // Only the follow setting differs from the fixed sign-up answers.
        return signUp(prefix, h -> h.allowPeopleToFollowMe = allowFollow);
    }

    /** Signs up a new patient whose sign-up answers the setter fills in; returns the display name. */
    String signUp(String prefix, Consumer<SignUpHolder> answers) {
        // Sets up the preferences before the dispatcher call, which later reads the current user
        // from them.
        SharedPreferencesHandler.setup(context);
        SignUpHolder h = new SignUpHolder();
        String name = unique(prefix);
        // The unique name is both the display name and the local part of the email, so each
        // sign-up gets a fresh address; birth date, country, postcode and password are the same
        // for every patient.
        h.setInitial(null, name, "Ann", "Lee", 2, new LocalDate(1980, 3, 2), name + "@example.org", "GBR",
                "N1 9GU", "Hives2024x", 4, null, null);
        // Runs after setInitial, so the setter's values override the defaults.
        answers.accept(h);
        final boolean[] done = new boolean[2];
        SignUpDispatcher.registerPatient(context, h, new Answer<>(done));
        // Waits only for an answer, then fails at once on a failed sign-up rather than timing out.
        waitFor("sign-up", () -> done[0]);
        assertTrue("sign-up failed", done[1]);
        return name;
    }

    /** Posts as the current user through the app's own call. */
    void post(String text) {
        final boolean[] done = new boolean[2];
        CommunityDispatcher.addPost(context, text, new String[0], new Answer<>(done));
        waitFor("post", () -> done[0]);
        assertTrue("post failed", done[1]);
    }

    /** Finds the member on the search screen, as the app does, and opens the profile. */
    ProfileActivity openProfile(String name) {
        SearchUsersActivity search = Robolectric.buildActivity(SearchUsersActivity.class).setup().get();
        // The search field is the action view of the toolbar's search item, as on the screen.
        SearchView field = (SearchView) toolbar(search).getMenu().findItem(R.id.action_search).getActionView();
        // Passing true submits the query, not just types it.
        field.setQuery(name, true);
        RecyclerView list = (RecyclerView) search.findViewById(R.id.recyclerView);
        waitFor("results", () -> row(list, R.id.tvUsername, name) != null);
        row(list, R.id.tvUsername, name).performClick();
        // next is given the search activity whose row tap started the profile.
        return next(search, ProfileActivity.class);
    }

    /** The Realm copy of the current user. */
    static User me() {
        return RealmHandler.getCurrentUser(RealmHandler.getInstance(org.robolectric.RuntimeEnvironment.getApplication()));
    }

    /** The Realm copy of a user, read by display name. */
    static User realmUser(String name) {
        Realm realm = RealmHandler.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        // findFirst gives null when no user has that username; the name must match exactly.
        return realm.where(User.class).equalTo("username", name).findFirst();
    }

    /** Lays the list out tall enough to bind every row. */
    static RecyclerView laidOut(RecyclerView list) {
        // Exact 480 by 20000 pixels, so a RecyclerView binds every row that fits in 20000 pixels;
        // rows beyond that are not bound and cannot be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        return list;
    }

    /** The bound row whose username reads the name, or null. */
    static View row(RecyclerView list, int nameId, String name) {
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = (TextView) list.getChildAt(i).findViewById(nameId);
            // Compares the whole text exactly and returns the first match among bound children;
            // children lacking the view are skipped.
            if (tv != null && name.contentEquals(tv.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps an item of the activity's toolbar menu. */
    static void tapMenu(Activity activity, int itemId) {
        // Waits until the toolbar menu holds the item, then calls onOptionsItemSelected directly
        // instead of a view click.
        waitFor("menu", () -> toolbar(activity).getMenu().findItem(itemId) != null);
        activity.onOptionsItemSelected(toolbar(activity).getMenu().findItem(itemId));
    }

    static Toolbar toolbar(Activity activity) {
        return (Toolbar) activity.findViewById(R.id.toolbar);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        // Fails the test when the view has no click listener, since performClick then returns
        // false.
        assertTrue(activity.findViewById(id).performClick());
    }

    static boolean shows(View view, String text) {
        // isShown needs the view and all its ancestors visible, and the text must match exactly;
        // the search then goes through children depth first.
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

    static void waitForText(Activity activity, String text) {
        // The quotes only label the wait with the text looked for.
        waitFor("\"" + text + "\"", () -> shows(activity.getWindow().getDecorView(), text));
    }

    /** Records the answer of a dispatcher call: done[0] answered, done[1] succeeded. */
    static class Answer<T> implements TargetWebCallback<T> {
        /**
         * Sized by the caller to two: index 0 answered, index 1 succeeded.
         */
        private final boolean[] done;

        Answer(boolean[] done) {
            this.done = done;
        }

        @Override
        public void targetSuccess(T o) {
            done[0] = done[1] = true;
        }

        @Override
        public void targetFailure(int code, @Nullable RetrofitError error) {
            // Failure sets only the answered flag, so waits on both flags time out, and signUp and
            // post fail on the assertion.
            done[0] = true;
        }
    }
}
