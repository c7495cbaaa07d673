/*
 * Covers the follow suggestions pager at the top of the feed. The first test follows the first
 * suggested user from their page and opens their profile by tapping that page. It then closes the
 * suggestions, confirms, and checks that the header is hidden and the user's suggest setting is
 * off. The second test starts a follow and tears the activity down before the answer arrives, then
 * waits two seconds so a late answer lands with no screen left.
 */
package com.allelor.mobilize.target.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.allelor.mobilize.target.NavigationActivity;
import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.realm.User;
import com.allelor.mobilize.target.utils.RealmHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Follow suggestions in the feed's header. */
public class SuggestionsTest extends FeedTestSupport {

    @Test
    public void followFromTheSuggestionsOpenAProfileAndHideThem() {
        Member other = signUp("other", true);
        signUp("me", true);
        NavigationActivity home = openHome();
        RecyclerView recycler = recycler(home);
        ViewPager pager = (ViewPager) home.findViewById(R.id.suggestionsViewPager);
        waitFor("suggestions", () -> {
            // The header and pager only become children after a layout pass, so each poll lays the
            // list out again before checking for pages and a visible child.
            layout(recycler, 2000);
            return pager.getAdapter() != null && pager.getAdapter().getCount() > 0
                    && pager.getVisibility() == View.VISIBLE && pager.getChildCount() > 0;
        });
        User me = RealmHandler.getCurrentUser(RealmHandler.getInstance(context));
        // The first stored suggestion is taken to be the one shown on page 0.
        String suggested = me.getSuggestedUsers().get(0).getUser().getId();
        View page = pager.getChildAt(0);
        page.findViewById(R.id.btnFollow).performClick();
        // Ends once the user follows exactly the suggested user.
        waitFor("following", () -> me.getFollowing().size() == 1 && suggested.equals(me.getFollowing().get(0).getId()));

        page.performClick();
        assertEquals(suggested, next(home, ProfileActivity.class).getIntent().getStringExtra(ProfileActivity.USER_ID));

        home.findViewById(R.id.btnCloseFollow).performClick();
        // This dialog is the support AlertDialog rather than the platform one, so it is fetched
        // through ShadowDialog.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("suggestions hidden", () -> {
            layout(recycler, 2000);
            return home.findViewById(R.id.lyYouShouldFollow).getVisibility() == View.GONE;
        });
        assertFalse(home.findViewById(R.id.suggestionsViewPager).isShown());
        assertFalse(home.findViewById(R.id.pageIndicator).isShown());
        // Hiding the suggestions also turns off the suggest setting in the user's stored social
        // settings.
        assertFalse(me.getSocialSettings().isSuggestPeopleToFollowMe());
    }

    /** Leaving the feed while a follow from the suggestions is under way. */
    @Test
    public void leaveWhileAFollowIsUnderWay() {
        signUp("other", true);
        signUp("me", true);
        ActivityController<NavigationActivity> controller = Robolectric.buildActivity(NavigationActivity.class).setup();
        RecyclerView recycler = recycler(controller.get());
        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.suggestionsViewPager);
        waitFor("suggestions", () -> {
            layout(recycler, 2000);
            return pager.getChildCount() > 0;
        });
        pager.getChildAt(0).findViewById(R.id.btnFollow).performClick();
        // The activity is paused, stopped and destroyed right after the click, before the follow
        // can be answered.
        controller.pause().stop().destroy();
        long end = System.currentTimeMillis() + 2000;
        // A clock-based condition keeps waitFor running for two seconds, so the follow's answer
        // can arrive after destroy. The test passes if nothing fails in that time.
        waitFor("the late answer", () -> System.currentTimeMillis() > end);
    }
}
