/*
 * Builds and shows one person's connections: non-blocked followers plus non-blocked followed
 * users, merged without repeats and sorted by username. Each row binds a user's picture, name,
 * physician badge and a follow toggle whose state comes from the signed-in user's following list.
 * Toggle changes and row taps go to a ConnectionsListener, which marks users as processing while a
 * request runs. A processing user's toggle is disabled, and each mark or unmark redraws every row.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ConnectionsAdapter extends RecyclerView.Adapter<ConnectionsAdapter.ConnectionsHolder>{

    private ConnectionsListener listener;
    /**
     * Public so that a subclass can supply its own list after construction.
     */
    public List<User> items;

    private final User user;
    private final User currentUser;

    /**
     * Users with a request in flight; List.remove drops one occurrence, so each add needs its own
     * remove.
     */
    private List<User> processing = new ArrayList<>();

    public ConnectionsAdapter(ConnectionsListener listener , User user , User currentUser) {
        this.listener = listener;
        this.user = user;
        this.currentUser = currentUser;
        // Called from the constructor, so an override runs before a subclass's constructor body.
        generateItemsList();
    }

    @Override
    public ConnectionsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ConnectionsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.connections_item ,  parent, false));
    }

    @Override
    public void onBindViewHolder(ConnectionsHolder holder, int position) {
        holder.setUser(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ConnectionsHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener , View.OnClickListener{

        private ImageView imgPhysicianBadge;
        private ProfileImageView imgProfile;
        private TextView tvUsername;
        private CheckableButton btnFollow;

        private View rootView;

        private User followUser;

        public ConnectionsHolder(View itemView) {
            super(itemView);

            findViews(itemView);
            initViews();
        }

        private void findViews(View view) {
            rootView = view;
            imgProfile = ((ProfileImageView)view.findViewById(R.id.imgProfile));
            imgPhysicianBadge = ((ImageView)view.findViewById(R.id.imgPhysicianBadge));
            tvUsername = ((TextView)view.findViewById(R.id.tvUsername));
            btnFollow = ((CheckableButton)view.findViewById(R.id.btnFollow));
        }

        public void setUser(User followUser) {
            this.followUser = followUser;
            Utils.loadUserProfileImage(followUser, imgProfile);
            tvUsername.setText(followUser.getUsername());
            // Checked exactly when the signed-in user follows this row's user.
            btnFollow.setChecked(currentUser.getFollowing().contains(followUser));
            btnFollow.setEnabled(!processing.contains(followUser));

            // Hidden on the signed-in user's own row.
            btnFollow.setVisibility(Utils.isCurrentUser(followUser) ? View.GONE : View.VISIBLE);

            imgPhysicianBadge.setVisibility(!followUser.isPhysician() ? View.GONE : View.VISIBLE);
        }

        private void initViews() {

            btnFollow.setOnCheckedChangeListener(this);

            rootView.setOnClickListener(this);

        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Passes the new state and the user bound most recently in setUser.
            listener.follow(isChecked , followUser);
        }

        @Override
        public void onClick(View v) {
            // Only taps on the row itself open the profile.
            if (v == rootView){
                listener.profileClick(followUser);
            }
        }
    }

    public void removeProcessing(User user){
        processing.remove(user);
        notifyDataSetChanged();
    }

    public void addProcessing(User user){
        processing.add(user);
        notifyDataSetChanged();
    }

    /**
     * Builds a new list on each call rather than editing the old one.
     */
    public void generateItemsList(){
        items = new ArrayList<>();
        items.addAll(user.getFollowers().where().equalTo("blocked" , false).findAll());
        for (User following : user.getFollowing()) {
            // A user who both follows and is followed is added once, as judged by User.equals;
            // blocked users are skipped here just as the query above skipped them.
            if (!items.contains(following) && !following.isBlocked()) {
                items.add(following);
            }
        }
        Collections.sort(items, new Comparator<User>() {
            @Override
            public int compare(User lhs, User rhs) {
                // String.compareTo is case-sensitive: "Zed" sorts before "amy" because 'Z' (90) is
                // below 'a' (97).
                return lhs.getUsername().compareTo(rhs.getUsername());
            }
        });
    }

    /**
     * Implemented by the host screen, which runs the follow request and opens profiles.
     */
    public interface  ConnectionsListener{
        void follow(boolean follow , User user);
        void profileClick(User user);
    }

}
