package com.allelor.mobilize.target.jobs12;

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
import com.allelor.mobilize.target.profile.ConnectionsActivity;
import com.allelor.mobilize.target.profile.SearchUsersActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J28: search users by display name, follow from the results, open a profile. */
public class SearchUsersTest extends Jobs12Support {

    @Test
    public void searchFollowsAndOpensProfile() {
        String other = signUp("searched", true);
        signUp("seeker", true);
        ConnectionsActivity connections = Robolectric.buildActivity(ConnectionsActivity.class).setup().get();
        tapMenu(connections, R.id.search);
        SearchUsersActivity search = next(connections, SearchUsersActivity.class);

        SearchView field = (SearchView) ((Toolbar) search.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        field.setQuery(other.substring(3), true);
        RecyclerView list = (RecyclerView) search.findViewById(R.id.recyclerView);
        waitFor("results", () -> row(list, R.id.tvUsername, other) != null);
        assertEquals(1, list.getAdapter().getItemCount());

        CheckableButton follow = (CheckableButton) row(list, R.id.tvUsername, other).findViewById(R.id.btnFollow);
        follow.performClick();
        waitFor("followed", () -> follow.isEnabled() && realmUser(other) != null
                && me().getFollowing().contains(realmUser(other)));

        row(list, R.id.tvUsername, other).performClick();
        ProfileActivity profile = next(search, ProfileActivity.class);
        assertEquals(other, text(profile.getWindow().getDecorView(), R.id.tvUsername));
        View btnFollow = profile.findViewById(R.id.btnFollow);
        assertNotNull(btnFollow);
        waitFor("follow button", () -> btnFollow.getVisibility() == View.VISIBLE);
        assertTrue(((CheckableButton) btnFollow).isChecked());
    }
}
