/*
 * Checks another member's profile as a visitor sees it. One member signs up with story shared and
 * test results unshared, posts once, waits past a whole second and posts 21 more, so the 22 posts
 * need a second page. A visitor then opens the profile: the list must show at least 20 posts and
 * later the first post, the header must follow the member's settings, and the follow button must
 * toggle the Realm follow list both ways. Two smaller tests cover a member unknown to the server
 * and a CheckableButton built in code.
 */
package com.allelor.mobilize.target.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.community.ProfileActivity;
import com.allelor.mobilize.target.customviews.CheckableButton;
import com.allelor.mobilize.target.realm.User;
import com.allelor.mobilize.target.utils.RealmHandler;

import org.junit.Test;
import org.robolectric.Robolectric;

import io.realm.Realm;

/** A member's profile, their posts paged, what their settings show; follow and unfollow. */
public class MemberProfileTest extends ProfileTestSupport {

    @Test
    public void profileShowsPagedPostsSharedStoryAndFollows() throws InterruptedException {
        // The setter runs on the sign-up answers, and the member becomes current, so the posts
        // below are theirs.
        String other = signUp("member", h -> {
            h.allowPeopleToFollowMe = true;
            h.shareMyStory = true;
            h.shareControlTests = false;
        });
        String first = unique("first ");
        post(first);
        // pages are cut at whole seconds of the posting time
        Thread.sleep(1100);
        // 21 later posts plus the first make 22, more than the 20 the first page is waited for, so
        // the first post can only arrive with an older page.
        for (int i = 0; i < 21; i++) {
            post(unique("later "));
        }
        Thread.sleep(2100);
        // The visitor signs up last and becomes current, so the profile is seen by someone other
        // than its owner.
        signUp("visitor", true);

        ProfileActivity profile = openProfile(other);
        RecyclerView list = (RecyclerView) profile.findViewById(R.id.recyclerView);
        waitFor("first page", () -> posts(list) >= 20);
        waitFor("older page", () -> row(list, R.id.tvContent, first) != null);

        // the header follows the member's social settings once they have arrived
        waitFor("shared story, unshared test", () -> {
            // Child 0 of the laid-out list is the header row.
            View header = laidOut(list).getChildAt(0);
            return header.findViewById(R.id.btnViewMyStory).getVisibility() == View.VISIBLE
                    && header.findViewById(R.id.lyInControlResults).getVisibility() == View.GONE;
        });
        // The update button of the header stays hidden when the profile is not the viewer's own.
        assertEquals(View.GONE, laidOut(list).getChildAt(0).findViewById(R.id.btnUpdate).getVisibility());

        CheckableButton follow = (CheckableButton) profile.findViewById(R.id.btnFollow);
        waitFor("follow button", () -> follow.getVisibility() == View.VISIBLE);
        // Starts unchecked because the visitor does not follow the member yet.
        assertFalse(follow.isChecked());
        follow.performClick();
        // Waits for the button to be enabled again as well as the Realm follow, so the checked
        // assertion runs after both.
        waitFor("followed", () -> follow.isEnabled() && me().getFollowing().contains(realmUser(other)));
        assertTrue(follow.isChecked());
        follow.performClick();
        waitFor("unfollowed", () -> follow.isEnabled() && !me().getFollowing().contains(realmUser(other)));
        assertFalse(follow.isChecked());
    }

    /** The number of post rows bound now. */
    static int posts(RecyclerView list) {
        // Lays the list out first so every row is bound; children without a tvContent view are not
        // counted.
        laidOut(list);
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.tvContent) != null) {
                n++;
            }
        }
        return n;
    }

    /** A member the server no longer knows: loading ends when their info fails, and the report menu shows. */
    @Test
    public void failedInfoEndsLoading() {
        signUp("visitor", true);
        // This name is never signed up, so the server has no such user; it is written to Realm
        // only, as both id and username.
        String gone = unique("gone");
        Realm realm = RealmHandler.getInstance(context);
        realm.beginTransaction();
        // copyToRealmOrUpdate returns the stored copy, and its username is set inside the same
        // transaction.
        realm.copyToRealmOrUpdate(new User(gone)).setUsername(gone);
        realm.commitTransaction();
        Intent intent = new Intent(context, ProfileActivity.class).putExtra(ProfileActivity.USER_ID, gone);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        // The report menu becoming visible is the sign that loading ended after the info request
        // failed.
        waitFor("report menu", () -> profile.findViewById(R.id.btnReportMenu).getVisibility() == View.VISIBLE);
    }

    /** A follow button made in code toggles on a tap and tells its listener. */
    @Test
    public void followButtonMadeInCodeToggles() {
        // Built with only a context, without any layout attributes.
        CheckableButton button = new CheckableButton(context);
        boolean[] told = new boolean[1];
        // told[0] turns true only if the listener fires with checked set to true.
        button.setOnCheckedChangeListener((b, checked) -> told[0] = checked);
        button.performClick();
        assertTrue(button.isChecked() && told[0]);
    }
}
