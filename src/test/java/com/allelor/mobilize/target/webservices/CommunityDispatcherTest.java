package com.allelor.mobilize.target.webservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.allelor.mobilize.target.realm.Post;
import com.allelor.mobilize.target.realm.User;
import com.allelor.mobilize.target.signup.SignUpHolder;
import com.allelor.mobilize.target.utils.RealmHandler;
import com.allelor.mobilize.target.utils.SharedPreferencesHandler;
import com.allelor.mobilize.target.webservices.BackEndHelper.Outcome;
import com.allelor.mobilize.target.webservices.retrofitobjects.AddPostResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.GetUserPostsResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.RegisterPatientResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.ReportResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitUser;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.UUID;

import io.realm.Realm;

/**
 * Posting and the community feed through CommunityDispatcher, blocking through UserDispatcher, and
 * the web listeners kept for cancelAll, against the back end's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityDispatcherTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        SharedPreferencesHandler.setup(context);
        BackEndHelper.start();
    }

    /**
     * Registers a patient with fixed details except the username and the email built from it,
     * fails the test on any error code and returns the new user's id.
     */
    private String signUp(String name) throws Exception {
        SignUpHolder holder = new SignUpHolder();
        holder.clear();
        holder.setInitial("", name, "Ann", "Lee", 2, new LocalDate(1990, 3, 5), name + "@example.org", "GBR",
                "M1 1AA", "Hives2016", 4, null, null);
        Outcome<RegisterPatientResponse> outcome = new Outcome<>();
        SignUpDispatcher.registerPatient(context, holder, outcome);
        assertNull(outcome.await().errorCode);
        return outcome.response.UserId;
    }

    @Test
    public void aPostShowsInAnotherPatientsFeed() throws Exception {
        String author = "ann" + UUID.randomUUID().toString().substring(0, 8);
        // ann signs up first, and so writes the post as the current user.
        String authorId = signUp(author);
        String text = "Cold showers made mine worse " + author;
        Outcome<AddPostResponse> added = new Outcome<>();
        CommunityDispatcher.addPost(context, text, new String[0], added);
        assertNull(added.await().errorCode);

        // bob signing up makes bob the current user, so the feed below is fetched into bob's
        // database, not ann's.
        signUp("bob" + UUID.randomUUID().toString().substring(0, 8));
        Outcome<GetUserPostsResponse> feed = new Outcome<>();
        CommunityDispatcher.getNewGlobalPostFeed(context, feed);
        assertNull(feed.await().errorCode);

        Realm realm = RealmHandler.getInstance(context);
        User reader = RealmHandler.getCurrentUser(realm);
        // The feed lands in the reader's global posts; the post is found there by the id that the
        // add call returned.
        Post post = reader.getGlobalPosts().where().equalTo("postId", added.response.post.getPostId()).findFirst();
        assertEquals(text, post.getContent());
        // The author is stored with ann's username and the id her sign-up returned.
        assertEquals(author, post.getAuthor().getUsername());
        assertEquals(authorId, post.getAuthor().getId());
        realm.close();
    }

    /** A member this user never loaded (found by search, say) can be blocked and unblocked. */
    @Test
    public void aMemberNotStoredHereIsBlockedAndUnblocked() throws Exception {
        // far signs up first and me second, so me is current and far's User was never stored in
        // me's database.
        String otherId = signUp("far" + UUID.randomUUID().toString().substring(0, 8));
        signUp("me" + UUID.randomUUID().toString().substring(0, 8));
        Outcome<ReportResponse> blocked = new Outcome<>();
        UserDispatcher.blockUser(context, otherId, blocked);
        assertNull(blocked.await().errorCode);
        Outcome<ReportResponse> unblocked = new Outcome<>();
        UserDispatcher.unblockUser(context, otherId, unblocked);
        assertNull(unblocked.await().errorCode);
    }

    /** A web call that has answered is no longer kept for cancelAll. */
    @Test
    public void anAnsweredCallIsNotKept() throws Exception {
        String id = signUp("kept" + UUID.randomUUID().toString().substring(0, 8));
        Outcome<RetrofitUser> info = new Outcome<>();
        // getUserInfo returns the listener it registered, so the test can look for that same
        // object afterwards.
        TargetWebListener<RetrofitUser> listener = UserDispatcher.getUserInfo(context, id, info);
        assertNull(info.await().errorCode);
        // The static listeners list is private, so it is read by reflection; once the answer has
        // arrived, the listener must be gone from it.
        List<?> kept = ReflectionHelpers.getStaticField(TargetWebListener.class, "listeners");
        assertFalse(kept.contains(listener));
    }
}
