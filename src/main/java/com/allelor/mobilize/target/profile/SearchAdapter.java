/*
 * Shows user search results as rows with an avatar, display name, physician badge and follow
 * toggle, and passes toggle changes and row taps to a FollowSearchListener. When a row is bound,
 * the holder scans the current user's following list for a matching id to decide whether the
 * toggle is checked. It disables the toggle while that result sits in the processing list. Callers
 * add a user to processing before a follow request and remove it when the request ends, and each
 * change rebinds every row through notifyDataSetChanged.
 */
package com.allelor.mobilize.target.profile;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.community.views.ProfileImageView;
import com.allelor.mobilize.target.customviews.CheckableButton;
import com.allelor.mobilize.target.realm.User;
import com.allelor.mobilize.target.utils.Utils;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitUser;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ConnectionsHolder>{

    /**
     * Stays null until setItems is called; getItemCount reports 0 in that case, so no row is bound
     * against a null list.
     */
    private List<RetrofitUser> items;
    /**
     * Users with a follow or unfollow request in flight, matched with equals through contains and
     * remove.
     */
    private List<RetrofitUser> processing = new ArrayList<>();
    private FollowSearchListener listener;
    /**
     * The current user, whose following list sets each row's checked state on every bind.
     */
    private final User user;

    public SearchAdapter(FollowSearchListener listener, User user){
        this.listener = listener;
        this.user = user;
    }


    @Override
    public ConnectionsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ConnectionsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.connections_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ConnectionsHolder holder, int position) {
        holder.setUser(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    public void addProcessing(RetrofitUser user){
        processing.add(user);
        notifyDataSetChanged();
    }

    public void removeProcessing(RetrofitUser user){
        // List.remove drops only the first equal entry, so a user added twice stays processing
        // after a single removal.
        processing.remove(user);
        notifyDataSetChanged();
    }

    public class ConnectionsHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener, View.OnClickListener{

        private ProfileImageView imgProfile;
        private ImageView imgPhysicianBadge;
        private TextView tvUsername;
        private CheckableButton btnFollow;
        private RetrofitUser followUser;
        private View rootView;

        public ConnectionsHolder(View itemView) {
            super(itemView);
            findViews(itemView);
            initViews();
        }

        private void findViews(View view) {
            rootView = view;
            imgProfile = (ProfileImageView) view.findViewById(R.id.imgProfile);
            imgPhysicianBadge = (ImageView) view.findViewById(R.id.imgPhysicianBadge);
            tvUsername = (TextView) view.findViewById(R.id.tvUsername);
            btnFollow = (CheckableButton) view.findViewById(R.id.btnFollow);
        }

        /**
         * Called on every bind, including after any notifyDataSetChanged, so the checked and
         * enabled state is recomputed from the following list and processing each time.
         */
        public void setUser(RetrofitUser followUser) {
            this.followUser = followUser;

            Utils.loadUserProfileImage(followUser,imgProfile);

            tvUsername.setText(followUser.getDisplayName());

            boolean checked = false;
            // Linear scan comparing ids with equals, not object identity, so a search result
            // matches a stored User with the same id.
            for(User following: user.getFollowing()){
                if(following.getId().equals(followUser.getId())){
                    checked = true;
                    break;
                }
            }
            // The current user's own row hides the toggle and skips the state updates below.
            btnFollow.setVisibility( Utils.isCurrentUser(followUser.getId()) ? View.GONE : View.VISIBLE);
            if(!Utils.isCurrentUser(followUser.getId())) {
                btnFollow.setChecked(checked);
                // Disabled while a request for this user is pending, which blocks a second toggle
                // before the first call answers.
                btnFollow.setEnabled(!SearchAdapter.this.processing.contains(followUser));
            }
            imgPhysicianBadge.setVisibility(followUser.isPhysician() ? View.VISIBLE : View.GONE);
        }

        private void initViews() {
            btnFollow.setOnCheckedChangeListener(this);
            rootView.setOnClickListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Reports the toggle's new state with the user bound most recently to this holder.
            listener.follow(isChecked,followUser);
        }

        @Override
        public void onClick(View v) {
            // Only taps on the whole row open the user; the toggle reports through
            // onCheckedChanged instead.
            if(v == rootView){
                listener.userClicked(followUser);
            }
        }
    }

    /**
     * Stores the given list reference and redraws all rows.
     */
    public void setItems(List<RetrofitUser> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public interface FollowSearchListener{
        void follow(boolean follow, RetrofitUser followUser);
        void userClicked(RetrofitUser followUser);
    }
}
