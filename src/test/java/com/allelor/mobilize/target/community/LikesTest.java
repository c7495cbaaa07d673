/*
 * Checks likes on the feed end to end. Another member posts first, and the current user is signed
 * up last so that the app runs as them. The first test likes and unlikes the post through the
 * row's button and watches the count in tvLike. The second test has a third member like the post
 * at the back end and refreshes so the count shows. It then walks from the post to its comments
 * and on to the list of likers, follows the liker and opens their profile.
 */
package com.allelor.mobilize.target.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.allelor.mobilize.target.NavigationActivity;
import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.realm.User;
import com.allelor.mobilize.target.utils.RealmHandler;

import org.junit.Test;

/** Like and unlike a post; see who liked it and follow them. */
public class LikesTest extends FeedTestSupport {

    @Test
    public void likeThenUnlikeAPost() {
        Member other = signUp("other", true);
        String text = unique("like me ");
        postAs(other, text, "en");
        // Signed up after the poster, because each sign-up makes that member the current user the
        // feed opens as.
        Member me = signUp("me", true);
        NavigationActivity home = openHome();
        RecyclerView recycler = recycler(home);
        waitFor("post", () -> feed(recycler).contains(text));

        // The row is looked up again before each step, since the list may rebind and an earlier
        // view need not still show this post.
        row(recycler, text).findViewById(R.id.btnLike).performClick();
        waitFor("liked", () -> "1".equals(text(row(recycler, text), R.id.tvLike)));
        // The stored post's first like must be the current user's, which shows the like reached
        // local storage and not only the count on screen.
        assertEquals(me.id, stored(text).getLikes().get(0).getId());
        row(recycler, text).findViewById(R.id.btnLike).performClick();
        waitFor("unliked", () -> "0".equals(text(row(recycler, text), R.id.tvLike)));
    }

    @Test
    public void seeWhoLikedAndFollowThem() {
        Member other = signUp("other", true);
        String text = unique("liked ");
        postAs(other, text, "en");
        Member liker = signUp("liker", true);
        signUp("me", true);
        NavigationActivity home = openHome();
        RecyclerView recycler = recycler(home);
        waitFor("post", () -> feed(recycler).contains(text));
        // The post id comes from the stored copy, which is why this comes after the feed has shown
        // the post.
        likeAs(liker, stored(text).getPostId());
        ((com.allelor.mobilize.target.community.CommunityFragment) home.getCurrentFragment()).onRefreshBegin(null);
        // The fragment's refresh above is started directly with a null argument, so that the like
        // made outside the app reaches the row.
        waitFor("like shown", () -> "1".equals(text(row(recycler, text), R.id.tvLike)));

        row(recycler, text).performClick();
        // Tapping the row opens the post's comments. There, the post's view in postContainer is
        // tapped to open its likers.
        CommentsActivity comments = next(home, CommentsActivity.class);
        ((android.view.ViewGroup) comments.findViewById(R.id.postContainer)).getChildAt(0).performClick();
        LikesActivity likes = next(comments, LikesActivity.class);
        RecyclerView list = (RecyclerView) likes.findViewById(R.id.recycler);
        // Laid out 2000 pixels tall so the single liker row is bound and getChildCount is exactly
        // 1.
        layout(list, 2000);
        assertEquals(1, list.getChildCount());
        View likerRow = list.getChildAt(0);
        assertEquals(liker.name, text(likerRow, R.id.tvUsername));
        likerRow.findViewById(R.id.btnFollow).performClick();
        waitFor("following", () -> {
            // The current user is fetched again on each poll, and the wait ends once they follow
            // exactly the liker.
            User me = RealmHandler.getCurrentUser(RealmHandler.getInstance(context));
            return me.getFollowing().size() == 1 && liker.id.equals(me.getFollowing().get(0).getId());
        });
        // The same row, tapped outside its follow button, opens the liker's profile with their id
        // as USER_ID.
        likerRow.performClick();
        assertEquals(liker.id, next(likes, ProfileActivity.class).getIntent().getStringExtra(ProfileActivity.USER_ID));
    }
}
