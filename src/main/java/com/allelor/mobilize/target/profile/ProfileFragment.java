/*
 * Shows one user's profile. It looks the user up in Realm by the id argument, falling back to the
 * current user, and watches that user's posts sorted newest first. The same live results are
 * handed to ProfileAdapter, and Realm changes trigger a redraw through onChange. Server calls go
 * through CommunityDispatcher; loadMoreListener only resets the refresh and paging state and
 * decides whether paging continues. The fragment also answers the adapter's header and post
 * callbacks, sending likes through LikeHandler, edits through an activity result and blocks
 * through a confirmation dialog. The Realm opened in onCreate is closed in onDestroy.
 */
package com.allelor.mobilize.target.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.community.CommentsActivity;
import com.allelor.mobilize.target.community.ImageViewerActivity;
import com.allelor.mobilize.target.community.NewPostActivity;
import com.allelor.mobilize.target.community.ProfileActivity;
import com.allelor.mobilize.target.community.ReportUserActivity;
import com.allelor.mobilize.target.incontrol.InControlIntroActivity;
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
import com.allelor.mobilize.target.webservices.retrofitobjects.GetUserPostsResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitPost;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Date;
import java.util.List;

import retrofit.RetrofitError;

public class ProfileFragment extends Fragment implements RealmChangeListener<RealmResults<Post>>,
		ProfileAdapter.ProfileListener, LoadMoreAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, PostViewHolder.PostListener, LikeHandler.LikeListener, TargetConfirmationDialog.OnTargetDialogListener {

	/**
	 * Bundle key under which newInstance stores the profile user's id.
	 */
	private static String USER_ID = "USER_ID";

	private RecyclerView recyclerView;
	private SwipeRefreshLayout swipeRefreshLayout;
	private ProfileAdapter adapter;
	private RealmResults<Post> posts;
	private Realm realm;
	private User user;
	private boolean isCurrentUser;
	private TextView tvBlockedTitle;
	private TextView tvBlockedDesc;
	private LinearLayout lyBlocked;
	private LikeHandler likeHandler;
	/**
	 * Set in block() so that onPositiveButtonClicked, which runs later when the dialog is
	 * answered, knows whose author to block.
	 */
	private Post lastBlockPost;
	private ProgressBar loadingView;
	private View rootView;
	/**
	 * Can be set before the views exist; initViews applies it through updateLayoutVisibility.
	 */
	private boolean loading = false;

	public static ProfileFragment newInstance(String id) {
		ProfileFragment fragment = new ProfileFragment();
		Bundle bundle = new Bundle();
		bundle.putString(USER_ID, id);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		DataLayer mDataLayer = TagManager.getInstance(getContext()).getDataLayer();
		// Pushes an openScreen event to the Tag Manager data layer on every attach.
		mDataLayer.push(DataLayer.mapOf("event", "openScreen", "screenName", "Profile"));
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		realm = RealmHandler.getInstance(getContext());
		final String userId;
		if(getArguments() != null) {
			// A missing argument also falls back to the current user's id.
			userId = getArguments().getString(USER_ID, SharedPreferencesHandler.getCurrentUser());
		} else {
			userId = SharedPreferencesHandler.getCurrentUser();
		}
		// The user must already be stored locally, since its posts are queried on the next line.
		user = realm.where(User.class).equalTo("id", userId).findFirst();
		// Newest first, so the last element is the oldest post, which onLoadMore uses as its
		// paging cursor.
		posts = user.getUserPosts().where().findAllSorted("posted", Sort.DESCENDING);
		isCurrentUser = userId.equals(SharedPreferencesHandler.getCurrentUser());
		// Registered once per fragment instance; each Realm change to these results calls
		// onChange.
		posts.addChangeListener(this);
		likeHandler = new LikeHandler(getContext(), this, realm, RealmHandler.getCurrentUser(realm));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// After this, Realm objects held here, such as user, can no longer be read, which is why
		// targetFailure checks isAdded first.
		realm.close();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_profile, container, false);
		findViews(view);
		initViews();
		// Requests the newest posts each time the view is created; the response only updates the
		// refresh and paging state through loadMoreListener.
		CommunityDispatcher.getNewUserPosts(getContext().getApplicationContext(), user.getId(),
				loadMoreListener);
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful edit started by edit() is handled; the post id must match a Post
		// already in Realm.
		if (requestCode == NewPostActivity.REQUEST_CODE_EDIT_POST && resultCode == Activity.RESULT_OK) {

			String postId = data.getStringExtra("post_id");
			String postText = data.getStringExtra("post");
			String[] imagePaths = data.getStringArrayExtra("images");

			Post post = realm.where(Post.class).equalTo("postId", postId).findFirst();
			CommunityDispatcher.updatePost(getContext().getApplicationContext(), post.getPostId(), postText, imagePaths,
					new FailedRequestCallback<>(getView(), null));
		}
	}

	private void findViews(View view) {
		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
		lyBlocked = (LinearLayout) view.findViewById(R.id.lyBlocked);
		tvBlockedTitle = (TextView) view.findViewById(R.id.tvBlockedTitle);
		tvBlockedDesc = (TextView) view.findViewById(R.id.tvBlockedDesc);
		loadingView = (ProgressBar) view.findViewById(R.id.loading);
		this.rootView = view;
	}

	private void initViews() {
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.addItemDecoration(new DividerDecoration(getContext()));
		recyclerView.setNestedScrollingEnabled(true);

		// This fragment serves as the profile, load-more and post listener, and it shares the live
		// sorted results with the adapter.
		adapter = new ProfileAdapter(user, RealmHandler.getCurrentUser(realm), this, this, this, recyclerView, posts);
		recyclerView.setAdapter(adapter);
		swipeRefreshLayout.setOnRefreshListener(this);

		tvBlockedTitle.setText(getString(R.string.blocked_title, user.getUsername()));
		tvBlockedDesc.setText(getString(R.string.blocked_desc, user.getUsername()));

		updateLayoutVisibility();
	}

	private void updateLayoutVisibility() {
		loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
		// Example: a blocked user with loading off shows only the blocked panel; with loading on,
		// only the spinner shows, whether or not the user is blocked.
		lyBlocked.setVisibility(user.isBlocked() && !loading ? View.VISIBLE : View.GONE);
		swipeRefreshLayout.setVisibility(user.isBlocked() || loading ? View.GONE : View.VISIBLE);
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
		// Before onCreateView the views are null, so only the flag is stored here.
		if(loadingView != null) {
			updateLayoutVisibility();
		}
	}

	@Override
	public void onChange(RealmResults<Post> posts) {
		// Redraws every row, including the header offset, and reapplies the blocked and loading
		// layout.
		adapter.notifyDataSetChanged();
		updateLayoutVisibility();
	}

	@Override
	public void updateTestClicked() {
		Intent intent = new Intent(getContext(), InControlIntroActivity.class);
		intent.putExtra("closable", true);
		startActivity(intent);
	}

	@Override
	public void viewMyStoryClicked() {
		Intent intent = new Intent(getContext(), MyStoryActivity.class);
		intent.putExtra("user", user.getId());
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		CommunityDispatcher.getNewUserPosts(getContext().getApplicationContext(), user.getId(),
				loadMoreListener);
	}

	@Override
	public void onLoadMore() {
		// Get oldest post and load next posts
		List<Post> posts = adapter.getRealmPosts();
		if(posts.size() > 0) {
			// Because the list is sorted newest first, the last post's date asks the server for
			// the next 20 older posts; an empty list sends no request.
			Date minDate = posts.get(posts.size() -1).getPosted();
			CommunityDispatcher.getNextUserPosts(getContext(), user.getId(), 20, minDate,
					loadMoreListener);
		}
	}

	private TargetWebCallback<GetUserPostsResponse> loadMoreListener = new TargetWebCallback<GetUserPostsResponse>() {
		@Override
		public void targetSuccess(GetUserPostsResponse getUserPostsResponse) {
			adapter.setLoading(false);
			swipeRefreshLayout.setRefreshing(false);
			// keep loading only while the response still contains posts of type 1
			boolean shouldLoad = false;
			for (RetrofitPost post : getUserPostsResponse.getPosts()) {
				if(post.getPostType() == 1) {
					shouldLoad = true;
					break;
				}
			}
			// Paging continues only if this page held at least one post of type 1.
			adapter.setShouldLoad(shouldLoad);
		}

		@Override
		public void targetFailure(int errorCode, @Nullable RetrofitError error) {
			// Left before the answer came: the Realm that holds user is closed.
			if (!isAdded()) return;
			// With no posts at all, paging is stopped; otherwise only the loading state is
			// cleared, so scrolling can trigger another try.
			if(user.getUserPosts().size() == 0) {
				adapter.setShouldLoad(false);
			} else {
				adapter.setLoading(false);
			}
			swipeRefreshLayout.setRefreshing(false);
			// The snackbar is shown on the root view saved in findViews.
			if (getContext() != null) {
				ViewUtils.makeSnackbar(rootView, R.string.something_went_wrong).show();
			}
		}
	};

	@Override
	public void processing(Post post) {
		// processing and processed bracket a like request, so the post's row can show it as in
		// progress until the request finishes.
		adapter.addLiking(post);
	}

	@Override
	public void processed(Post post) {
		adapter.removeLiking(post);
	}

	@Override
	public void onPositiveButtonClicked(TargetConfirmationDialog dialog) {
		if(getActivity() instanceof ProfileActivity) {
			ProfileActivity activity = (ProfileActivity) getActivity();
			// Blocking only runs when the host is ProfileActivity, whose blockCallback handles the
			// response.
			UserDispatcher.blockUser(getContext(), lastBlockPost.getAuthor().getId(), activity.blockCallback);
		}
	}

	@Override
	public void onNegativeButtonClicked(TargetConfirmationDialog dialog) {

	}

	@Override
	public void like(Post post) {
		// Toggles: if the current user is already among the likes, the post is unliked; otherwise
		// it is liked.
		boolean like = !post.getLikes().contains(RealmHandler.getCurrentUser(realm));
		if(like) {
			likeHandler.like(post);
		} else {
			likeHandler.unlike(post);
		}
	}

	@Override
	public void comment(Post post) {
		Intent intent = new Intent(getContext(), CommentsActivity.class);
		intent.putExtra("INPUT_COMMENT", true);
		intent.putExtra("POST_ID", post.getPostId());
		startActivity(intent);
	}

	@Override
	public void block(Post post) {
		this.lastBlockPost = post;
		TargetConfirmationDialog blockDialog = TargetConfirmationDialog.newInstance(
				getString(R.string.block_title, post.getAuthor().getUsername()),
				getString(R.string.block_message, post.getAuthor().getUsername()),
				getString(R.string.block),
				getString(R.string.cancel));
		// Makes this fragment the dialog's target, so the dialog's buttons can call
		// onPositiveButtonClicked and onNegativeButtonClicked here.
		blockDialog.setTargetFragment(this, 0);
		blockDialog.show(getFragmentManager(), "");
	}

	@Override
	public void report(Post post) {
		Intent intent = new Intent(getContext(), ReportUserActivity.class);
		// Reports the profile's user, not the author of the given post.
		intent.putExtra("KEY_USER_ID", user.getId());
		startActivity(intent);
	}

	@Override
	public void postClicked(Post post) {
		Intent intent = new Intent(getContext(), CommentsActivity.class);
		intent.putExtra("POST_ID", post.getPostId());
		startActivity(intent);
	}

	@Override
	public void updateImageClicked(Post post) {
		Intent intent = new Intent(getContext(), ImageViewerActivity.class);
		intent.putExtra("updateId", post.getPostId());
		startActivity(intent);
	}

	@Override
	public void profileImageClicked(Post post) {

	}

	@Override
	public void delete(Post post) {
		// Failures are reported through FailedRequestCallback on this fragment's view.
		CommunityDispatcher.removePost(getContext(), post.getPostId(),
				new FailedRequestCallback<>(getView(), null));
	}

	@Override
	public void edit(Post post) {
		Intent intent = new Intent(getContext(), NewPostActivity.class);

		intent.putExtra("post_id", post.getPostId());

		// The edited text and images come back in onActivityResult under the same request code.
		startActivityForResult(intent, NewPostActivity.REQUEST_CODE_EDIT_POST);
	}
}
