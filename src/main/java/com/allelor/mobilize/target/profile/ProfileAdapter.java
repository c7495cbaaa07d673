/*
 * Fills a RecyclerView with one user's posts. Unless that user is a physician, a header row comes
 * first and shows their newest control-test score. The LoadMoreAdapter base calls the *Load
 * methods, and the view-type, count and bind methods must agree on the one-row header offset.
 * Header button clicks go to the ProfileListener. Post rows are PostViewHolders that ask this
 * adapter, as their PostCallback, whether a post is mid-like; that state is kept in a list that
 * addLiking and removeLiking change before redrawing every row.
 */
package com.allelor.mobilize.target.profile;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.realm.ControlTest;
import com.allelor.mobilize.target.realm.Enums;
import com.allelor.mobilize.target.realm.Post;
import com.allelor.mobilize.target.realm.User;
import com.allelor.mobilize.target.utils.LoadMoreAdapter;
import com.allelor.mobilize.target.utils.PostViewHolder;

import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

import uk.co.dorbevio.circularprogress.CircularProgressView;

public class ProfileAdapter extends LoadMoreAdapter implements PostViewHolder.PostCallback {

	/**
	 * View-type codes returned by getItemViewTypeLoad and compared in onCreateViewHolderLoad and
	 * onBindViewHolderLoad.
	 */
	public static final int HEADER = 1;
	public static final int POST = 2;

	public interface ProfileListener {
		void updateTestClicked();
		void viewMyStoryClicked();
	}

	private final ProfileListener profileListener;
	private final PostViewHolder.PostListener postListener;
	/**
	 * Read by index on each bind and for the count, not copied, so rows show changes made to this
	 * list after the next notify.
	 */
	private final List<Post> realmPosts;
	private User user;
	private final User currentUser;
	/**
	 * Posts whose like request is still running; isLiking tests membership with contains, so Post
	 * equality decides a match.
	 */
	private List<Post> liking = new ArrayList<>();

	public ProfileAdapter(User user, User currentUser, ProfileListener profileListener,
						  OnLoadMoreListener loadMoreListener, PostViewHolder.PostListener postListener,
						  RecyclerView recyclerView, List<Post> realmPosts) {
		super(loadMoreListener, recyclerView);
		this.user = user;
		this.currentUser = currentUser;
		this.profileListener = profileListener;
		this.postListener = postListener;
		this.realmPosts = realmPosts;
	}

	@Override
	public int getItemViewTypeLoad(int position) {
		// Only non-physician profiles get a header, and only at position 0; for physicians every
		// row is a post.
		return !user.isPhysician() ? (position == 0 ? HEADER : POST) : POST;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolderLoad(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		return viewType == HEADER
				? new HeaderViewHolder(inflater.inflate(R.layout.profile_list_header_item, parent, false))
				: new PostViewHolder(inflater.inflate(R.layout.post_item, parent, false), currentUser, this, postListener);
	}

	@Override
	public void onBindViewHolderLoad(RecyclerView.ViewHolder holder, int position) {
		if(getItemViewType(position) == HEADER){

			HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
			// Sorted newest first by createdAt, so first() is the latest test; with no tests the
			// score becomes -1.
			RealmResults<ControlTest> controlTests = user.getControlTests().where().findAllSorted("createdAt", Sort.DESCENDING);
			int result = controlTests.size() == 0 ? -1 : controlTests.first().getResult();
			headerViewHolder.tvTestScore.setText(String.valueOf(result));
			headerViewHolder.cpTestResults.setProgress(result, true);

			boolean isCurrentUser = user.getId().equals(currentUser.getId());

			if (isCurrentUser) {
				// getQuantityString picks the plural form from the score and also formats it into
				// the text, so a score of 1 can read differently from 12.
				headerViewHolder.tvInControlTitle.setText(
						headerViewHolder.context.getResources().getQuantityString(R.plurals.in_control_result_title, result, result)
				);
				headerViewHolder.btnUpdate.setVisibility(View.VISIBLE);
				headerViewHolder.tvViewStory.setText(R.string.profile_view_my_story);
				// Scores above 11 get the in-control description; 11 or less, including the -1
				// no-test value, get the "not" text.
				if(result > 11) headerViewHolder.tvInControlDescription.setText(R.string.in_control_result_desc);
				else headerViewHolder.tvInControlDescription.setText(R.string.in_control_result_desc_not);

			} else {
				headerViewHolder.btnUpdate.setVisibility(View.GONE);
				headerViewHolder.tvInControlTitle.setText(
						headerViewHolder.context.getResources().getQuantityString(R.plurals.in_control_result_title_other, result, user.getUsername(), result)
				);
				headerViewHolder.tvViewStory.setText(headerViewHolder.context.getString(R.string.profile_view_my_story_other, user.getUsername()));
				if(result > 11) headerViewHolder.tvInControlDescription.setText(R.string.in_control_result_desc_other);
				else headerViewHolder.tvInControlDescription.setText(R.string.in_control_result_desc_not_other);
			}

			// One colour from Enums.getTestColour(user) is applied to the title, the score and the
			// progress ring so they match.
			int color = ContextCompat.getColor(headerViewHolder.context, Enums.getTestColour(user));
			headerViewHolder.tvInControlTitle.setTextColor(color);
			headerViewHolder.tvTestScore.setTextColor(color);
			headerViewHolder.cpTestResults.setEnabledColour(color);

			// For the current user, or when social settings are null, no visibility is changed
			// here and the views keep their layout state.
			if(user.getSocialSettings() != null && !isCurrentUser) {
				headerViewHolder.btnViewMyStory.setVisibility(user.getSocialSettings().isShareMyStory() ? View.VISIBLE : View.GONE);
				// hide the test views when there is no result or the user doesn't share it

				int visibility = result == -1 || !user.getSocialSettings().isShareControlTest() ? View.GONE : View.VISIBLE;

				headerViewHolder.lyInControlTitle.setVisibility(visibility);
				headerViewHolder.lyInControlResults.setVisibility(visibility);
				headerViewHolder.tvInControlDescription.setVisibility(visibility);
				headerViewHolder.tvInControlTitle.setVisibility(visibility);
			}


		} else if(getItemViewType(position) == POST) {

			// Example: with a header, adapter position 3 reads realmPosts index 2; the guard keeps
			// the index from going below 0.
			if(!user.isPhysician()) position = position > 0 ? position - 1 : 0; // skip the header row
			PostViewHolder postViewHolder = (PostViewHolder) holder;
			Post post = getPost(position);
			postViewHolder.setPost(post);
		}
	}

	private Post getPost(int position) {
		return realmPosts.get(position);
	}

	@Override
	public int getItemCountLoad() {
		// Adds one row for the header, matching the offset used in onBindViewHolderLoad.
		return user.isPhysician() ? realmPosts.size() : realmPosts.size() + 1;
	}

	public void addLiking(Post post){
		liking.add(post);
		// Redraws every row so the matching PostViewHolder can read the new state through
		// isLiking.
		notifyDataSetChanged();
	}

	public void removeLiking(Post post){
		liking.remove(post);
		notifyDataSetChanged();
	}

	public List<Post> getRealmPosts(){
		return realmPosts;
	}

	@Override
	public boolean isPosting(Post post) {
		// No post is ever reported as posting from this list.
		return false;
	}

	@Override
	public boolean isLiking(Post post) {
		return liking.contains(post);
	}

	/**
	 * Non-static inner class, so its clicks can reach the adapter's profileListener directly.
	 */
	private class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private final Context context;
		public CircularProgressView cpTestResults;
		public TextView tvTestScore;
		public TextView tvInControlTitle;
		private TextView tvViewStory;
		public TextView tvInControlDescription;
		public TextView btnUpdate;
		public RelativeLayout btnViewMyStory;
		private RelativeLayout lyInControlTitle;
		private RelativeLayout lyInControlResults;

		public HeaderViewHolder(View itemView) {
			super(itemView);
			this.context = itemView.getContext();
			findViews(itemView);
		}

		private void findViews(View view){
			btnViewMyStory = (RelativeLayout) view.findViewById(R.id.btnViewMyStory);
			btnUpdate = (TextView) view.findViewById(R.id.btnUpdate);
			cpTestResults = (CircularProgressView) view.findViewById(R.id.cpTestResults);
			tvTestScore = (TextView) view.findViewById(R.id.tvTestScore);
			tvInControlTitle = (TextView) view.findViewById(R.id.tvInControlTitle);
			tvViewStory = (TextView) view.findViewById(R.id.tvViewStory);
			tvInControlDescription = (TextView) view.findViewById(R.id.tvInControlDescription);
			lyInControlTitle = (RelativeLayout) view.findViewById(R.id.lyInControlTitle);
			lyInControlResults = (RelativeLayout) view.findViewById(R.id.lyInControlResults);

			btnUpdate.setOnClickListener(this);
			btnViewMyStory.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Views are compared by reference against the two buttons wired in findViews; any
			// other view is ignored.
			if(v == btnUpdate){
				profileListener.updateTestClicked();
			} else if(v == btnViewMyStory){
				profileListener.viewMyStoryClicked();
			}
		}
	}
}
