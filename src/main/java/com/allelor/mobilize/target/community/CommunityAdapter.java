/*
 * Supplies the community feed. Position 0 is a header with the user's picture, a new-post prompt
 * and a pager of suggested users to follow, and every later position is a post. Posts in the
 * posting list are placed before the stored Realm posts. PostViewHolder receives this adapter as
 * its PostCallback, and isPosting and isLiking answer from the posting and liking lists. The
 * methods ending in Load override hooks of LoadMoreAdapter. Every add or remove on either list
 * calls notifyDataSetChanged, so all rows rebind with the new state.
 */
package com.allelor.mobilize.target.community;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.community.views.ProfileImageView;
import com.allelor.mobilize.target.customviews.PageIndicatorView;
import com.allelor.mobilize.target.realm.Post;
import com.allelor.mobilize.target.realm.SuggestedUser;
import com.allelor.mobilize.target.realm.User;
import com.allelor.mobilize.target.utils.LoadMoreAdapter;
import com.allelor.mobilize.target.utils.PostViewHolder;
import com.allelor.mobilize.target.utils.Utils;

import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class CommunityAdapter extends LoadMoreAdapter implements PostViewHolder.PostCallback {

    private static final String TAG = "CommunityAdapter";

    /**
     * View type ids; HEADER is used only for position 0 and POST for everything after it.
     */
    public static final int HEADER = 1;
    public static final int POST = 2;

    private final HeaderListener headerListener;
    private final PostViewHolder.PostListener postListener;
    private final FragmentManager fragmentManager;
    private FollowSuggestionAdapter youShouldFollowAdapter;
    private RealmResults<Post> realmPosts;
    private User user;
    /**
     * Newest first, because addPosting inserts at index 0.
     */
    private List<Post> posting = new ArrayList<>();
    /**
     * Only consulted by isLiking; it never changes which rows exist or their order.
     */
    private List<Post> liking = new ArrayList<>();

    public CommunityAdapter(OnLoadMoreListener onLoadMoreListener, RecyclerView recyclerView, User user, RealmResults<Post> realmPosts, PostViewHolder.PostListener postListener, HeaderListener headerListener, FragmentManager fragmentManager) {
        super(onLoadMoreListener, recyclerView);

        this.fragmentManager = fragmentManager;
        this.postListener = postListener;
        this.headerListener = headerListener;
        this.user = user;
        this.realmPosts = realmPosts;
    }

    @Override
    public int getItemViewTypeLoad(int position) {
        // The header occupies position 0 even when there are no posts.
        return position == 0 ? HEADER : POST;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderLoad(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return viewType == HEADER ?
                new HeaderViewHolder(inflater.inflate(R.layout.community_header_item, parent, false)) :
                new PostViewHolder(inflater.inflate(R.layout.post_item, parent, false), user, this, postListener);
    }

    @Override
    public void onBindViewHolderLoad(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == HEADER) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.setData(user);
        } else if (getItemViewType(position) == POST) {
            PostViewHolder postViewHolder = (PostViewHolder) holder;
            // Subtracting 1 skips the header. For example, with 2 posting and 5 stored posts, list
            // position 3 gives getPost(2), which is past the posting list and resolves to
            // realmPosts.get(0).
            postViewHolder.setPost(getPost(position - 1));
        }
    }

    // Posts still being sent come first, followed by the stored posts
    private Post getPost(int position) {
        return position < posting.size() ? posting.get(position) : realmPosts.get(position - posting.size());
    }

    @Override
    public int getItemCountLoad() {
        // The extra 1 is the header row, so an empty feed still reports one item.
        return posting.size() + realmPosts.size() + 1;
    }

    public void addPosting(Post post) {
        // Index 0 puts the latest pending post at the top of the feed, directly under the header.
        posting.add(0, post);
        notifyDataSetChanged();
    }

    public void removePosting(Post post) {
        // Removes by equality; if the post is not in the list, nothing changes apart from the full
        // rebind.
        posting.remove(post);
        notifyDataSetChanged();
    }

    /**
     * The item count is unchanged, but every row is still rebound so post holders pick up the new
     * isLiking result.
     */
    public void addLiking(Post post) {
        liking.add(0, post);
        notifyDataSetChanged();
    }

    public void removeLiking(Post post) {
        liking.remove(post);
        notifyDataSetChanged();
    }

    public RealmResults<Post> getRealmPosts() {
        return realmPosts;
    }

    @Override
    public boolean isPosting(Post post) {
        return posting.contains(post);
    }

    @Override
    public boolean isLiking(Post post) {
        return liking.contains(post);
    }

    /**
     * Non-static, so it reads and stores the outer adapter's youShouldFollowAdapter,
     * fragmentManager and headerListener.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ViewPager.OnPageChangeListener {
        private ProfileImageView imgProfile;
        private ImageView imgPhysicianBadge;
        private RelativeLayout rlNewPost;
        private TextView tvNewPost;
        private ImageButton btnCloseFollow;
        private TextView tvNoUsers;
        private RelativeLayout lyYouShouldFollow;
        private ViewPager suggestionsViewPager;
        private View shouldFollowDivider;
        private PageIndicatorView pageIndicator;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            findViews(itemView);

            btnCloseFollow.setOnClickListener(this);
            suggestionsViewPager.addOnPageChangeListener(this);
        }

        private void findViews(View view) {
            imgProfile = (ProfileImageView) view.findViewById(R.id.imgNewPostProfile);
            imgPhysicianBadge = (ImageView) view.findViewById(R.id.imgPhysicianBadge);
            rlNewPost = (RelativeLayout) view.findViewById(R.id.rlNewPost);
            tvNewPost = (TextView) view.findViewById(R.id.tvNewPost);
            btnCloseFollow = (ImageButton) view.findViewById(R.id.btnCloseFollow);
            tvNoUsers = (TextView) view.findViewById(R.id.tvNoUsers);
            lyYouShouldFollow = (RelativeLayout) view.findViewById(R.id.lyYouShouldFollow);
            shouldFollowDivider = view.findViewById(R.id.shouldFollowDivider);
            suggestionsViewPager = (ViewPager) view.findViewById(R.id.suggestionsViewPager);
            pageIndicator = (PageIndicatorView) view.findViewById(R.id.pageIndicator);
            // The indicator is tied to the pager here, and setData later gives it the item count.
            pageIndicator.setViewPager(suggestionsViewPager);

            rlNewPost.setOnClickListener(this);
        }

        private void setData(User user) {
            Utils.loadUserProfileImage(user, imgProfile);

            // The suggestions pager adapter is created once, from the suggested-user list of the
            // user on the first bind, and is kept on the outer adapter. Later binds only call
            // notifyDataSetChanged on it.
            if (youShouldFollowAdapter == null) {
                RealmList<SuggestedUser> suggestedUsers = user.getSuggestedUsers();
                youShouldFollowAdapter = new FollowSuggestionAdapter(fragmentManager, suggestedUsers);
                suggestionsViewPager.setAdapter(youShouldFollowAdapter);
            } else {
                youShouldFollowAdapter.notifyDataSetChanged();
            }

            final int numItems = youShouldFollowAdapter.getCount();
            // With 3 suggestions, the indicator gets 3 items and the pager is shown. With 0, the
            // pager and indicator become INVISIBLE and keep their space, while the no-users text
            // and the divider appear.
            final boolean showViewPager = numItems != 0;

            pageIndicator.setItems(numItems);
            suggestionsViewPager.setVisibility(showViewPager ? View.VISIBLE : View.INVISIBLE);
            pageIndicator.setVisibility(showViewPager ? View.VISIBLE : View.INVISIBLE);
            tvNoUsers.setVisibility(showViewPager ? View.GONE : View.VISIBLE);
            shouldFollowDivider.setVisibility(showViewPager ? View.GONE : View.VISIBLE);

            // Chooses the physician or the regular prompt string and formats the username into it.
            tvNewPost.setText(tvNewPost.getContext().getString(user.isPhysician() ? R.string.physician_new_post_how_are_you_feeling : R.string.new_post_how_are_you_feeling, user.getUsername()));
            // When social settings are null, the follow section keeps whatever visibility it
            // already had.
            if (user.getSocialSettings() != null)
                lyYouShouldFollow.setVisibility(user.getSocialSettings().isSuggestPeopleToFollowMe() ? View.VISIBLE : View.GONE);

            imgPhysicianBadge.setVisibility(user.isPhysician() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            if (v == rlNewPost) {
                headerListener.newPostClicked();
            } else if (v == btnCloseFollow) {
                headerListener.closeFollow();
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Only scroll-state changes are forwarded; the other two page callbacks do nothing.
            headerListener.youShouldFollowState(state);
        }
    }

    /**
     * Implemented by the owner of the feed, which receives the header's new-post tap, the
     * close-follow tap and the suggestion pager's scroll state.
     */
    public interface HeaderListener {
        void newPostClicked();

        void closeFollow();

        void youShouldFollowState(int scrollState);
    }

}
