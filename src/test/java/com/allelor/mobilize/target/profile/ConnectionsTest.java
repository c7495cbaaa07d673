/*
 * Checks a member's connections screen as seen by a third user. A follower follows the member
 * through UserDispatcher, a viewer signs up last and becomes current, then opens the member's
 * profile from search. The connections count must read 1, the connections screen must list exactly
 * that follower, and the viewer can follow them from the row, open their profile, and unfollow
 * just before leaving. The last step checks that the unfollow still reaches Realm after
 * ConnectionsActivity is destroyed.
 */
package com.allelor.mobilize.target.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.community.ProfileActivity;
import com.allelor.mobilize.target.customviews.CheckableButton;
import com.allelor.mobilize.target.utils.SharedPreferencesHandler;
import com.allelor.mobilize.target.webservices.UserDispatcher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** A member's followers and followed users; follow one from there and open their profile. */
public class ConnectionsTest extends ProfileTestSupport {

    @Test
    public void connectionsListFollowersAndFollowingAndFollowFromThere() {
        String member = signUp("member", true);
        // Read right after the member's sign-up, while the member is still the current user; the
        // next sign-up replaces them.
        String memberId = SharedPreferencesHandler.getCurrentUser();
        String follower = signUp("follower", true);
        // Shared with Answer: index 0 turns true when the call answers, index 1 only on success.
        final boolean[] done = new boolean[2];
        // Runs as the follower, who is current now, so the follower follows the member.
        UserDispatcher.addFollow(context, memberId, new Answer<>(done));
        waitFor("follow", () -> done[0] && done[1]);
        signUp("viewer", true);

        ProfileActivity profile = openProfile(member);
        waitFor("connections", () -> "1".equals(text(profile.getWindow().getDecorView(), R.id.tvConnections)));
        click(profile, R.id.btnConnections);
        // Built through a controller so the activity can be paused, stopped and destroyed at the
        // end; its intent is the one the connections button started.
        ActivityController<ConnectionsActivity> controller = Robolectric.buildActivity(ConnectionsActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup();
        ConnectionsActivity connections = controller.get();
        RecyclerView list = (RecyclerView) connections.findViewById(R.id.recyclerView);
        assertNotNull(row(list, R.id.tvUsername, follower));
        assertEquals(1, list.getAdapter().getItemCount());

        CheckableButton follow = (CheckableButton) row(list, R.id.tvUsername, follower).findViewById(R.id.btnFollow);
        follow.performClick();
        // Waits for both the Realm follow and the button being enabled again, so the checked state
        // is asserted only after both hold.
        waitFor("followed", () -> me().getFollowing().contains(realmUser(follower))
                && ((CheckableButton) row(list, R.id.tvUsername, follower).findViewById(R.id.btnFollow)).isEnabled());
        assertTrue(((CheckableButton) row(list, R.id.tvUsername, follower).findViewById(R.id.btnFollow)).isChecked());

        row(list, R.id.tvUsername, follower).performClick();
        ProfileActivity next = next(connections, ProfileActivity.class);
        assertEquals(follower, text(next.getWindow().getDecorView(), R.id.tvUsername));

        // unfollowed, and the list left before the server answers
        row(list, R.id.tvUsername, follower).findViewById(R.id.btnFollow).performClick();
        connections.finish();
        controller.pause().stop().destroy();
        waitFor("unfollowed", () -> !me().getFollowing().contains(realmUser(follower)));
    }
}
