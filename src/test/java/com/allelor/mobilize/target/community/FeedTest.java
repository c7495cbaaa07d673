/*
 * Checks the community feed against the back end's replacement, with posts made by two members.
 * One test covers ordering, stats, pull-to-refresh and paging; the other covers filtering by
 * chosen languages and by blocked authors.
 */
package com.allelor.mobilize.target.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.allelor.mobilize.target.NavigationActivity;
import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.webservices.CommunityDispatcher;
import com.allelor.mobilize.target.webservices.UserDispatcher;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** The community feed. */
public class FeedTest extends FeedTestSupport {

    @Test
    public void feedShowsPostsNewestFirstWithStatsRefreshesAndLoadsMore() {
        Member other = signUp("other", true);
        String oldest = unique("oldest ");
        // The oldest post is followed by 20 fillers and so falls off the first page; it can only
        // show up once the next page is loaded.
        postAs(other, oldest, "en");
        // the feed pages by the date (in whole seconds) of the oldest post shown
        pause(1100);
        for (int i = 0; i < 20; i++) {
            postAs(other, unique("filler "), "en");
        }
        Member me = signUp("me", true);
        String mine = unique("mine ");
        // Posted last, so it must be the first row.
        postAs(me, mine, "en");

        NavigationActivity home = openHome();
        RecyclerView recycler = recycler(home);
        waitFor("first page", () -> feed(recycler).size() >= 20);
        List<String> page = feed(recycler);
        assertEquals(mine, page.get(0));
        assertFalse(page.contains(oldest));
        // The wait ends once the total users count shows anything other than "-".
        waitFor("stats", () -> !"-".equals(text(home.findViewById(R.id.refresh), R.id.tvTotalUsers)));

        // pull to refresh brings what was posted since
        String later = unique("later ");
        postAs(other, later, "en");
        PtrFrameLayout refresh = (PtrFrameLayout) home.findViewById(R.id.refresh);
        ((CommunityFragment) home.getCurrentFragment()).onRefreshBegin(refresh);
        waitFor("refreshed", () -> later.equals(feed(recycler).get(0)));

        // reaching the end loads the page before (the back end reads a cursor of the last two
        // seconds as "now")
        pause(2100);
        layout(recycler, 20000);
        waitFor("older page", () -> feed(recycler).contains(oldest));
    }

    @Test
    public void feedHidesLanguagesNotChosenAndBlockedAuthorsButNotMine() {
        Member other = signUp("other", true);
        String french = unique("bonjour ");
        String english = unique("hello ");
        postAs(other, french, "fr");
        postAs(other, english, "en");
        Member me = signUp("me", true);
        String myFrench = unique("moi ");
        postAs(me, myFrench, "fr");
        boolean[] done = new boolean[1];
        // Done ends the wait on any answer; the outcome is judged by the feed below.
        CommunityDispatcher.updateUserLanguages(Arrays.asList("en"), context, new Done<Object>(done));
        waitFor("languages", () -> done[0]);

        NavigationActivity home = openHome();
        RecyclerView recycler = recycler(home);
        waitFor("feed", () -> feed(recycler).contains(english));
        assertFalse(feed(recycler).contains(french));
        assertTrue(feed(recycler).contains(myFrench));

        // The same flag is reused for the block call, so it is cleared first.
        done[0] = false;
        UserDispatcher.blockUser(context, other.id, new Done<>(done));
        // The wait needs both the block's answer and the feed update, since the answer alone does
        // not show the row has left.
        waitFor("blocked", () -> done[0] && !feed(recycler).contains(english));
        assertTrue(feed(recycler).contains(myFrench));
    }
}
