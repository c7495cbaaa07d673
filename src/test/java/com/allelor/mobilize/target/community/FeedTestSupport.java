/*
 * Drives the community feed from tests against a live back end. signUp registers a patient through
 * the app's own sign-up dispatcher and leaves that patient as the current user. postAs and likeAs
 * act as other members by swapping the stored token for a single call and then putting it back.
 * openHome starts the launcher and checks that the feed fragment is showing, after which recycler,
 * layout, feed and row read the list. Each asynchronous call becomes a blocking step through a
 * one-element done flag that a callback sets and that waitFor is given as its condition, so
 * helpers run one at a time in test order.
 */
package com.allelor.mobilize.target.community;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.allelor.mobilize.target.AppTestSupport;
import com.allelor.mobilize.target.NavigationActivity;
import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.realm.Post;
import com.allelor.mobilize.target.signup.SignUpHolder;
import com.allelor.mobilize.target.utils.SharedPreferencesHandler;
import com.allelor.mobilize.target.webservices.SignUpDispatcher;
import com.allelor.mobilize.target.webservices.TargetWebCallback;
import com.allelor.mobilize.target.webservices.WebApi;
import com.allelor.mobilize.target.webservices.retrofitobjects.AddPostRequest;
import com.allelor.mobilize.target.webservices.retrofitobjects.AddPostResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.RegisterPatientResponse;

import android.graphics.Bitmap;

import com.allelor.mobilize.target.utils.RealmHandler;
import com.allelor.mobilize.target.webservices.CommunityDispatcher;

import org.joda.time.LocalDate;

import java.io.File;
import java.io.FileOutputStream;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Signs up patients through the app's own sign-up call, lets another member post straight to the
 * back end under that member's token, and opens the home screen's feed.
 */
public abstract class FeedTestSupport extends AppTestSupport {

    /** A signed-up member. */
    protected static class Member {
        /**
         * signUp fills these in: name is the generated username, while id and token come from the
         * sign-up response and stay null if it failed.
         */
        String name, id, token;
    }

    /** Signs up a new patient, who becomes the current user. */
    protected Member signUp(String prefix, boolean allowFollow) {
        // Prepared before the sign-up runs, since the helpers below read and write the token
        // through SharedPreferencesHandler.
        SharedPreferencesHandler.setup(context);
        SignUpHolder h = new SignUpHolder();
        final Member member = new Member();
        member.name = unique(prefix);
        h.username = member.name;
        h.firstName = "Ann";
        h.lastName = "Lee";
        // The email reuses the generated name, so each sign-up also gets its own address.
        h.email = member.name + "@example.org";
        h.password = "Passw0rdX";
        h.accountType = 4;
        h.countryCode = "GBR";
        h.postcode = "N1 1AA";
        h.dateOfBirth = new LocalDate(1980, 1, 1);
        h.gender = 1;
        // Tests that later follow this member pass true here.
        h.allowPeopleToFollowMe = allowFollow;
        h.suggestPeopleToFollow = true;
        // A one-element array lets the anonymous callback set the flag. It is set on success and
        // on failure alike, so the wait ends either way and the assertion below tells the two
        // cases apart.
        final boolean[] done = new boolean[1];
        SignUpDispatcher.registerPatient(context, h, new TargetWebCallback<RegisterPatientResponse>() {
            @Override
            public void targetSuccess(RegisterPatientResponse o) {
                member.id = o.UserId;
                member.token = o.Token;
                done[0] = true;
            }

            @Override
            public void targetFailure(int code, @Nullable RetrofitError error) {
                done[0] = true;
            }
        });
        waitFor("sign-up", () -> done[0]);
        // On failure id is never set, so this fails the test instead of returning a half-filled
        // member.
        assertNotNull("sign-up failed", member.id);
        return member;
    }

    /** The member posts in the given language, straight to the back end (the app's user stays). */
    protected void postAs(Member member, String text, String language) {
        // The current user's token is saved and the member's is put in its place, so the request
        // below goes out as the member.
        String mine = SharedPreferencesHandler.getToken();
        SharedPreferencesHandler.setToken(member.token);
        final boolean[] done = new boolean[1];
        WebApi.getWebApiInterface().addPost(new AddPostRequest(text, Collections.<String>emptyList(), language),
                new Callback<AddPostResponse>() {
                    @Override
                    public void success(AddPostResponse o, Response response) {
                        done[0] = true;
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Only success sets done. A failure is raised as an AssertionError that
                        // carries the Retrofit error.
                        throw new AssertionError("post failed", error);
                    }
                });
        waitFor("post", () -> done[0]);
        // The saved token is restored after the wait, once the post has been answered.
        SharedPreferencesHandler.setToken(mine);
    }

    /** Starts the launcher, which shows the community feed first for a logged-in user. */
    protected NavigationActivity openHome() {
        // setup() runs the activity through create, start and resume, so a current fragment exists
        // when it is checked.
        NavigationActivity home = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        // Callers later cast getCurrentFragment() to CommunityFragment, and this check is what
        // lets them do so.
        assertTrue(home.getCurrentFragment() instanceof CommunityFragment);
        return home;
    }

    protected static RecyclerView recycler(NavigationActivity home) {
        return (RecyclerView) home.findViewById(R.id.recycler);
    }

    /** The feed's posts in the order shown (pending posts aside). */
    protected static List<String> feed(RecyclerView recycler) {
        List<String> texts = new ArrayList<>();
        // Reads the adapter's posts directly rather than the bound rows, so it works before any
        // layout pass has bound them.
        for (Post post : ((CommunityAdapter) recycler.getAdapter()).getRealmPosts()) {
            texts.add(post.getContent());
        }
        return texts;
    }

    /** Lays the list out tall enough to bind every row. */
    protected static void layout(RecyclerView recycler, int height) {
        // EXACTLY specs force the list to this size whatever its parent allows. Every call uses
        // the same 480-pixel width.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, height);
    }

    /** The bound row showing the post with this text. */
    protected static View row(RecyclerView recycler, String text) {
        // A RecyclerView only has children for rows that fit, so 20000 pixels tall is meant to
        // bind every post in a test feed. A post beyond that height would not be found.
        layout(recycler, 20000);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            // Rows without a tvContent view give null and are skipped.
            TextView content = (TextView) recycler.getChildAt(i).findViewById(R.id.tvContent);
            if (content != null && text.equals(content.getText().toString())) {
                return recycler.getChildAt(i);
            }
        }
        throw new AssertionError("no row for " + text);
    }

    /** The member likes the post straight at the back end. */
    protected void likeAs(Member member, String postId) {
        String mine = SharedPreferencesHandler.getToken();
        SharedPreferencesHandler.setToken(member.token);
        final boolean[] done = new boolean[1];
        // As in postAs, the member's token replaces the current user's only until the like is
        // answered. Only success sets done.
        WebApi.getWebApiInterface().addPostLike(postId, "", new Callback<Object>() {
            @Override
            public void success(Object o, Response response) {
                done[0] = true;
            }

            @Override
            public void failure(RetrofitError error) {
                throw new AssertionError("like failed", error);
            }
        });
        waitFor("like", () -> done[0]);
        SharedPreferencesHandler.setToken(mine);
    }

    /** A small PNG file, as a gallery pick or a camera shot leaves it. */
    protected File png(String name, int colour) throws Exception {
        // The file goes into the app's cache dir as name.png, so reusing a name overwrites the
        // earlier file.
        File file = new File(context.getCacheDir(), name + ".png");
        // The bitmap is 40 by 30 pixels, and eraseColor fills every pixel with the one colour
        // given.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect. try-with-resources closes
            // the stream before the file is returned.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Posts as the current user through the app's dispatcher, photos given as files. */
    protected void post(String text, String... images) {
        final boolean[] done = new boolean[1];
        // Unlike postAs, this goes through the app's CommunityDispatcher as the current user. Done
        // is handed the same flag that the wait below checks.
        CommunityDispatcher.addPost(context, text, images, new Done<AddPostResponse>(done));
        waitFor("post", () -> done[0]);
    }

    /** The stored post with this text. */
    protected Post stored(String text) {
        // The lookup is by content, so post texts must be unique within a test. findFirst gives
        // null when nothing matches, which MyPostTest checks after a delete.
        return RealmHandler.getInstance(context).where(Post.class).equalTo("content", text).findFirst();
    }

    protected static void pause(long millis) {
        try {
            // Blocks the test thread. An interrupt is turned into an AssertionError, so callers
            // need no throws clause.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    protected static String text(View root, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if no
        // view under root has the id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
