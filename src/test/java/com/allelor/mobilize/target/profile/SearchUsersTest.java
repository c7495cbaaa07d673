/*
 * Checks searching users by name from the connections screen. A searched member and a seeker sign
 * up, and the seeker opens search from the connections menu. Searching part of the name must give
 * exactly one result that can be followed from its row, and the profile opened from it must show
 * the follow checked. A second test follows and then unfollows from fresh search screens that are
 * destroyed right after the tap, and waits for Realm to show each change.
 */
package com.allelor.mobilize.target.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.community.ProfileActivity;
import com.allelor.mobilize.target.customviews.CheckableButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Search users by display name, follow from the results, open a profile. */
public class SearchUsersTest extends ProfileTestSupport {

    @Test
    public void searchFollowsAndOpensProfile() {
        String other = signUp("searched", true);
        signUp("seeker", true);
        // Built without an intent; its menu leads to the search screen.
        ConnectionsActivity connections = Robolectric.buildActivity(ConnectionsActivity.class).setup().get();
        tapMenu(connections, R.id.search);
        SearchUsersActivity search = next(connections, SearchUsersActivity.class);

        SearchView field = (SearchView) ((Toolbar) search.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        // Drops the first three characters of the name, so the search must match part of it; the
        // unique part still gives exactly one result.
        field.setQuery(other.substring(3), true);
        RecyclerView list = (RecyclerView) search.findViewById(R.id.recyclerView);
        waitFor("results", () -> row(list, R.id.tvUsername, other) != null);
        assertEquals(1, list.getAdapter().getItemCount());

        CheckableButton follow = (CheckableButton) row(list, R.id.tvUsername, other).findViewById(R.id.btnFollow);
        follow.performClick();
        // realmUser is checked for null first, since the member is only looked for once they are
        // in Realm.
        waitFor("followed", () -> follow.isEnabled() && realmUser(other) != null
                && me().getFollowing().contains(realmUser(other)));

        row(list, R.id.tvUsername, other).performClick();
        ProfileActivity profile = next(search, ProfileActivity.class);
        assertEquals(other, text(profile.getWindow().getDecorView(), R.id.tvUsername));
        View btnFollow = profile.findViewById(R.id.btnFollow);
        assertNotNull(btnFollow);
        waitFor("follow button", () -> btnFollow.getVisibility() == View.VISIBLE);
        // The follow made from the results shows as checked on the profile.
        assertTrue(((CheckableButton) btnFollow).isChecked());
    }

    /** Follow, then unfollow, each time leaving the results before the server answers. */
    @Test
    public void leavingBeforeTheAnswerKeepsTheChange() {
        String other = signUp("left", true);
        signUp("leaver", true);
        // opening the member's profile from the results stores the member, as a visit would
        leaveAfterTap(other, true);
        waitFor("followed", () -> me().getFollowing().contains(realmUser(other)));
        leaveAfterTap(other, false);
        waitFor("unfollowed", () -> !me().getFollowing().contains(realmUser(other)));
    }

    /** Searches the name, opens the profile when asked, taps the follow button and leaves at once. */
    private static void leaveAfterTap(String name, boolean openProfile) {
        ActivityController<SearchUsersActivity> controller = Robolectric.buildActivity(SearchUsersActivity.class).setup();
        SearchView field = (SearchView) toolbar(controller.get()).getMenu().findItem(R.id.action_search).getActionView();
        field.setQuery(name, true);
        RecyclerView list = (RecyclerView) controller.get().findViewById(R.id.recyclerView);
        waitFor("results", () -> row(list, R.id.tvUsername, name) != null);
        // The profile is opened before the follow tap, and the tap still goes to the row in the
        // search list, which stays alive.
        if (openProfile) {
            row(list, R.id.tvUsername, name).performClick();
        }
        row(list, R.id.tvUsername, name).findViewById(R.id.btnFollow).performClick();
        // Finished and destroyed right after the tap, before any answer, so the change has to land
        // without the screen.
        controller.get().finish();
        controller.pause().stop().destroy();
    }
}
