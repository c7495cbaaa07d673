/*
 * Shows the community feed. A Realm query over the current user's global posts keeps posts whose
 * author is not blocked and that are either in one of the user's enabled languages or written by
 * the user. The results are sorted newest first and feed a CommunityAdapter, whose row and header
 * events call back into this fragment. Dispatcher requests fetch the feed, suggested users and
 * platform stats; their callbacks end pull-to-refresh, unlock paging and redraw the stats header,
 * while the Realm change listener redraws the list. onCreate must set the realm, user and posts
 * before onCreateView, because initViews builds the adapter from them.
 */
package com.allelor.mobilize.target.community;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.profile.LikeHandler;
import com.allelor.mobilize.target.realm.Attachment;
import com.allelor.mobilize.target.realm.Comment;
import com.allelor.mobilize.target.realm.Enums;
import com.allelor.mobilize.target.realm.Language;
import com.allelor.mobilize.target.realm.PlatformStats;
import com.allelor.mobilize.target.realm.Post;
import com.allelor.mobilize.target.realm.User;
import com.allelor.mobilize.target.utils.DividerDecoration;
import com.allelor.mobilize.target.utils.LoadMoreAdapter;
import com.allelor.mobilize.target.utils.PostViewHolder;
import com.allelor.mobilize.target.utils.RealmHandler;
import com.allelor.mobilize.target.utils.SharedPreferencesHandler;
import com.allelor.mobilize.target.utils.TargetConfirmationDialog;
import com.allelor.mobilize.target.utils.ViewUtils;
import com.allelor.mobilize.target.webservices.CommunityDispatcher;
import com.allelor.mobilize.target.webservices.FailedRequestCallback;
import com.allelor.mobilize.target.webservices.TargetWebCallback;
import com.allelor.mobilize.target.webservices.UserDispatcher;
import com.allelor.mobilize.target.webservices.retrofitobjects.AddPostResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.GetUserPostsResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.ReportResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitPlatformStats;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Date;
import java.util.List;

import retrofit.RetrofitError;

public class CommunityFragment extends Fragment implements LoadMoreAdapter.OnLoadMoreListener,
        PostViewHolder.PostListener, LikeHandler.LikeListener, RealmChangeListener<RealmResults<Post>>,
        CommunityAdapter.HeaderListener, PtrHandler, TargetConfirmationDialog.OnTargetDialogListener {

    private RecyclerView recycler;
    private PtrFrameLayout refresh;
    private ProgressBar loadingView;

    private View refreshView;
    private TextView tvAverageControl;
    private ImageView imgCommonTrigger;
    private TextView tvTotalUsers;

    private Realm realm;
    private User user;

    /**
     * Set true only by the success branch of newGlobalPostFeedCallback; until then onLoadMore just
     * clears the adapter's loading flag instead of requesting older posts.
     */
    private boolean initialLoaded = false;

    private LikeHandler likeHandler;

    /**
     * Live results from queryForPosts; the fragment becomes their change listener in initViews and
     * detaches in onDestroy.
     */
    private RealmResults<Post> posts;
    private CommunityAdapter adapter;

    private View rootView;

    /**
     * The post whose author the block dialog names; onPositiveButtonClicked reads its author id
     * after the dialog closes, and onSaveInstanceState keeps its id across recreation.
     */
    private Post lastBlockPost;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The realm and current user are needed first, because LikeHandler and queryForPosts both
        // take them.
        realm = RealmHandler.getInstance(getContext());
        user = RealmHandler.getCurrentUser(realm);

        likeHandler = new LikeHandler(getContext(), this, realm, user);
        posts = queryForPosts();
        // A block dialog left open over a rotation still needs its post.
        if (savedInstanceState != null && savedInstanceState.getString("lastBlockPostId") != null) {
            lastBlockPost = realm.where(Post.class).equalTo("postId", savedInstanceState.getString("lastBlockPostId")).findFirst();
        }
        CommunityDispatcher.getNewGlobalPostFeed(getContext(), newGlobalPostFeedCallback);
        // No callback is passed, so nothing in this fragment reacts to the suggested-users
        // response.
        CommunityDispatcher.getSuggestedUsers(getContext(), null);
        CommunityDispatcher.getPlatformStats(getContext(), platformStatsCallback);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        DataLayer mDataLayer = TagManager.getInstance(getContext()).getDataLayer();
        mDataLayer.push(DataLayer.mapOf("event", "openScreen",
                "screenName", "Community"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener added in initViews so Realm no longer calls onChange on this
        // fragment.
        this.posts.removeChangeListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (lastBlockPost != null) {
            outState.putString("lastBlockPostId", lastBlockPost.getPostId());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_community, container, false);
        findViews(root);
        initViews();
        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new post is shown at once as an unsaved temporary Post via adapter.addPosting. Both
        // the success and failure callbacks remove it, so the placeholder lasts only as long as
        // the request.
        if (requestCode == NewPostActivity.REQUEST_CODE_NEW_POST && resultCode == Activity.RESULT_OK) {
            String content = data.getStringExtra("post");
            String[] images = data.getStringArrayExtra("images");

            // Starts with empty like, comment and attachment lists; the loop below adds one
            // Attachment per returned image string.
            final Post tempPost = new Post(this.user, content, new Date(),
                    new RealmList<User>(), new RealmList<Comment>(), new RealmList<Attachment>());
            for(String image : images) {
                Attachment attachment = new Attachment(false, image);
                tempPost.getAttachments().add(attachment);
            }

            adapter.addPosting(tempPost);
            CommunityDispatcher.addPost(getContext(), content, images, new TargetWebCallback<AddPostResponse>() {
                @Override
                public void targetSuccess(AddPostResponse callback) {
                    adapter.removePosting(tempPost);
                }

                @Override
                public void targetFailure(int status, @Nullable RetrofitError error) {
                    adapter.removePosting(tempPost);
                    ViewUtils.makeSnackbar(rootView, R.string.something_went_wrong).show();
                }
            });
        } else if (requestCode == NewPostActivity.REQUEST_CODE_EDIT_POST && resultCode == Activity.RESULT_OK) {
            // For an edit, the post is looked up locally only to pass its id to updatePost;
            // failures are reported by FailedRequestCallback anchored on rootView.
            String postId = data.getStringExtra("post_id");
            String content = data.getStringExtra("post");
            String[] images = data.getStringArrayExtra("images");

            Post post = realm.where(Post.class).equalTo("postId", postId).findFirst();
            CommunityDispatcher.updatePost(getContext(), post.getPostId(),
                    content, images, new FailedRequestCallback<>(rootView, null));
        }
    }

    private void findViews(View root){
        recycler = (RecyclerView)root.findViewById(R.id.recycler);
        refresh = (PtrFrameLayout)root.findViewById(R.id.refresh);
        // Inflated with no parent so that initViews can hand it to the PtrFrameLayout as its
        // header.
        refreshView = LayoutInflater.from(getContext()).inflate(R.layout.community_refresh_view, null);

        tvAverageControl = (TextView)refreshView.findViewById(R.id.tvAverageControl);
        imgCommonTrigger = (ImageView)refreshView.findViewById(R.id.imgCommonTrigger);
        tvTotalUsers = (TextView)refreshView.findViewById(R.id.tvTotalUsers);

        loadingView = (ProgressBar)root.findViewById(R.id.loading);

        // Kept as the anchor view for snackbars and FailedRequestCallback.
        rootView = root;
    }

    private void initViews(){
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(manager);

        posts.addChangeListener(this);

        adapter = new CommunityAdapter(this, recycler, user,
                posts, this, this, getFragmentManager());
        recycler.setAdapter(adapter);
        recycler.addItemDecoration(new DividerDecoration(getContext()));
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Pull-to-refresh is allowed only while the list's vertical scroll offset is
                // exactly 0. Any scroll away from the top disables it, so a downward drag scrolls
                // the list instead of refreshing.
                refresh.setEnabled(recyclerView.computeVerticalScrollOffset() == 0);
            }
        });
        refresh.setHeaderView(refreshView);
        refresh.setPullToRefresh(true);
        // Starts disabled; only the scroll listener above or youShouldFollowState turn it on.
        refresh.setEnabled(false);
        refresh.setPtrHandler(this);
        refresh.disableWhenHorizontalMove(true);
        setUpRefreshView();
    }

    private RealmResults<Post> queryForPosts(){
        // Each loop pass appends a language equalTo followed by or(), and the author.id clause
        // closes the trailing OR. For languages en and fr this gives not blocked AND (en OR fr OR
        // own post). With no enabled languages, the group holds only the author clause, so only
        // the user's own posts match.
        RealmQuery<Post> postRequest = user.getGlobalPosts().where().equalTo("author.blocked", false).beginGroup();
        for(Language language : user.getEnabledLanguages()){
            postRequest.equalTo("language.languageCode", language.getLanguageCode()).or();
        }
        postRequest.equalTo("author.id", user.getId()).endGroup();
        // Descending by posted date, so index 0 is the newest post.
        return postRequest.findAllSorted("posted", Sort.DESCENDING);
    }

    public void setUpRefreshView(){
        // Only the first PlatformStats row is read; if none exists, both numbers show a dash and
        // the trigger image is cleared.
        PlatformStats stats = realm.where(PlatformStats.class).findFirst();
        if(stats == null){
            tvAverageControl.setText("-");
            imgCommonTrigger.setImageDrawable(null);
            tvTotalUsers.setText("-");
        } else {
            // Math.round rounds half up before the cast, so an average of 6.5 shows "7" and 6.4
            // shows "6".
            tvAverageControl.setText(String.valueOf((int)Math.round(stats.getAverageControl())));
            // A trigger key missing from the map leaves the image view unchanged, so it keeps
            // whatever drawable it showed before.
            if(Enums.COMMON_TRIGGER_DRAWABLES.containsKey(stats.getMostCommonTrigger())){
                imgCommonTrigger.setImageResource(Enums.COMMON_TRIGGER_DRAWABLES.get(stats.getMostCommonTrigger()));
            }
            tvTotalUsers.setText(String.valueOf(stats.getTotalUsers()));
        }
    }

    public void showLoading(boolean showLoading){
        loadingView.setVisibility(showLoading ? View.VISIBLE : View.GONE);
    }

    /**
     * user load more callback
     */
    private TargetWebCallback<GetUserPostsResponse> loadMoreListener = new TargetWebCallback<GetUserPostsResponse>() {
        @Override
        public void targetSuccess(GetUserPostsResponse getUserPostsResponse) {
            // The loading flag is cleared on both outcomes; a failure leaves shouldLoad as it was.
            adapter.setLoading(false);
            // An empty page turns paging off, and any non-empty page turns it back on.
            if(getUserPostsResponse.getPosts().size() == 0){
                adapter.setShouldLoad(false);
            } else {
                adapter.setShouldLoad(true);
            }
        }

        @Override
        public void targetFailure(int status, @Nullable RetrofitError error) {
            adapter.setLoading(false);
        }
    };

    @Override
    public void onLoadMore() {
        // Before the first feed load, or with an empty adapter list, only the loading flag is
        // cleared, so the adapter is not left in a loading state with no request running.
        if(initialLoaded) {
            List<Post> posts = adapter.getRealmPosts();
            if (posts.size() > 0) {
                // The last adapter post's posted date is passed as minDate, together with
                // DEFAULT_POSTS_LIMIT, to fetch the next page.
                Date minDate = posts.get(posts.size() - 1).getPosted();
                CommunityDispatcher.getGlobalPostFeed(getContext(),
                        SharedPreferencesHandler.getCurrentUser(), CommunityDispatcher.DEFAULT_POSTS_LIMIT, minDate, loadMoreListener);
            } else {
                adapter.setLoading(false);
            }
        }else{
            adapter.setLoading(false);
        }
    }

    @Override
    public void like(Post post) {
        // Toggles: the post is liked if the current user, re-read from the realm, is not in its
        // likes; otherwise it is unliked.
        boolean shouldLike = !post.getLikes().contains(RealmHandler.getCurrentUser(realm));
        if(shouldLike){
            likeHandler.like(post);
        } else {
            likeHandler.unlike(post);
        }
    }

    @Override
    public void comment(Post post) {
        Intent commentsIntent = new Intent(getContext(), CommentsActivity.class);
        commentsIntent.putExtra("INPUT_COMMENT", true);
        commentsIntent.putExtra("POST_ID", post.getPostId());
        startActivity(commentsIntent);
    }

    @Override
    public void block(Post post) {
        // Stored before the dialog opens so that the positive button's handler knows whose author
        // to block.
        lastBlockPost = post;
        TargetConfirmationDialog blockDialog = TargetConfirmationDialog.newInstance(getString(R.string.block_title, post.getAuthor().getUsername()),
                getString(R.string.block_message, post.getAuthor().getUsername()), getString(R.string.block), getString(R.string.cancel));
        // Making this fragment the dialog's target fragment lets the dialog reach it after
        // recreation.
        blockDialog.setTargetFragment(this, 0);
        blockDialog.show(getFragmentManager(), "");
    }

    @Override
    public void report(Post post) {
        Intent reportIntent = new Intent(getContext(), ReportPostActivity.class);
        reportIntent.putExtra("KEY_POST_ID", post.getPostId());
        reportIntent.putExtra("KEY_USER_ID", post.getAuthor().getId());
        startActivity(reportIntent);
    }

    @Override
    public void postClicked(Post post) {
        Intent commentsIntent = new Intent(getContext(), CommentsActivity.class);
        commentsIntent.putExtra("POST_ID", post.getPostId());
        startActivity(commentsIntent);
    }

    @Override
    public void updateImageClicked(Post post) {
        Intent viewIntent = new Intent(getContext(), ImageViewerActivity.class);
        viewIntent.putExtra("updateId", post.getPostId());
        startActivity(viewIntent);
    }

    @Override
    public void profileImageClicked(Post post) {
        Intent profileIntent = new Intent(getContext(), ProfileActivity.class);
        profileIntent.putExtra(ProfileActivity.USER_ID, post.getAuthor().getId());
        startActivity(profileIntent);
    }

    @Override
    public void delete(Post post) {
        // Only sends the removal request; nothing local is removed here, and failures are reported
        // by FailedRequestCallback.
        CommunityDispatcher.removePost(getContext().getApplicationContext(), post.getPostId(),
                new FailedRequestCallback<>(rootView, null));
    }

    @Override
    public void edit(Post post) {
        Intent newPost = new Intent(getContext(), NewPostActivity.class);
        newPost.putExtra("post_id", post.getPostId());
        // The edited text and images come back through onActivityResult under
        // REQUEST_CODE_EDIT_POST.
        startActivityForResult(newPost, NewPostActivity.REQUEST_CODE_EDIT_POST);
    }

    @Override
    public void processing(Post post) {
        // LikeHandler calls this and processed around a like request; between the two calls, the
        // adapter tracks the post as in progress.
        adapter.addLiking(post);
    }

    @Override
    public void processed(Post post) {
        adapter.removeLiking(post);
    }

    /**
     * update whole list if items are modified
     */
    @Override
    public void onChange(RealmResults<Post> element) {
        // Any change to the result set redraws every row; there is no per-item diff.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void newPostClicked() {
        Intent newPost = new Intent(getContext(), NewPostActivity.class);
        startActivityForResult(newPost, NewPostActivity.REQUEST_CODE_NEW_POST);
    }

    @Override
    public void closeFollow() {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.community_close_you_should_follow_warning)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The local setting is written only if social settings exist,
                                // inside a Realm transaction as writes require. The server request
                                // and the redraw run regardless.
                                if(user.getSocialSettings() != null){
                                    realm.beginTransaction();
                                    user.getSocialSettings().setSuggestPeopleToFollowMe(false);
                                    realm.commitTransaction();
                                }

                                // A null callback, so the outcome of the request is not handled.
                                UserDispatcher.updateSocialSettingsYouShouldFollow(getContext().getApplicationContext(), false, null);
                                adapter.notifyDataSetChanged();
                            }
                        }
                )
                .setNegativeButton(R.string.no, null)
                .show();
    }

    /**
     * disable pull to refresh while the follow suggestion state is 1
     */
    @Override
    public void youShouldFollowState(int state) {
        if(state == ViewPager.SCROLL_STATE_DRAGGING){
            refresh.setEnabled(false);
        } else {
            // Idle or settling states re-enable refresh whatever the list's scroll offset is.
            refresh.setEnabled(true);
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Always true; pulling is gated by toggling refresh.setEnabled instead.
        return true;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Suggestions are requested without a callback; the stats callback redraws the header.
        CommunityDispatcher.getPlatformStats(getContext().getApplicationContext(), platformStatsCallback);
        CommunityDispatcher.getSuggestedUsers(getContext().getApplicationContext(), null);
        // Both the stats callback and this feed callback call refreshComplete, so the header can
        // close before the other response arrives.
        CommunityDispatcher.getNewGlobalPostFeed(getContext().getApplicationContext(), newGlobalPostFeedCallback);
    }

    /**
     * refresh callback
     */
    private TargetWebCallback<GetUserPostsResponse> newGlobalPostFeedCallback = new TargetWebCallback<GetUserPostsResponse>() {
        @Override
        public void targetSuccess(GetUserPostsResponse getUserPostsResponse) {
            refresh.refreshComplete();
            // A successful feed load unlocks paging: initialLoaded lets onLoadMore send requests,
            // and setShouldLoad(true) turns paging back on after an empty page switched it off.
            initialLoaded = true;
            adapter.setShouldLoad(true);
        }

        @Override
        public void targetFailure(int status, @Nullable RetrofitError error) {
            refresh.refreshComplete();
        }
    };

    /**
     * platform callback
     */
    private TargetWebCallback<RetrofitPlatformStats> platformStatsCallback = new TargetWebCallback<RetrofitPlatformStats>() {
        @Override
        public void targetSuccess(RetrofitPlatformStats retrofitPlatformStats) {
            // The stats requests from onCreate and onRefreshBegin land here and redraw the header
            // numbers.
            setUpRefreshView();
            refresh.refreshComplete();
        }

        @Override
        public void targetFailure(int status, @Nullable RetrofitError error) {
            // On failure the header keeps the numbers it last showed.
            refresh.refreshComplete();
        }
    };

    @Override
    public void onPositiveButtonClicked(TargetConfirmationDialog dialog) {
        // The spinner stays visible until blockCallback hides it on either outcome.
        showLoading(true);
        // lastBlockPost is the post set by block, or the one restored from saved state after
        // recreation.
        UserDispatcher.blockUser(getContext().getApplicationContext(), lastBlockPost.getAuthor().getId(), blockCallback);
    }

    @Override
    public void onNegativeButtonClicked(TargetConfirmationDialog dialog) {

    }

    /**
     * block user callback
     */
    private TargetWebCallback<ReportResponse> blockCallback = new TargetWebCallback<ReportResponse>() {
        @Override
        public void targetSuccess(ReportResponse reportResponse) {
            // Success only hides the spinner; posts drop out of the list only when the author's
            // blocked flag changes in Realm, because queryForPosts filters on it.
            showLoading(false);
        }

        @Override
        public void targetFailure(int status, @Nullable RetrofitError error) {
            showLoading(false);
        }
    };
}
