/*
 * Supplies notification rows to a RecyclerView through the LoadMoreAdapter hooks (the methods
 * ending in Load), and every position reports the same view type. Each row inflates
 * notification_item, and its holder fills in the sender's profile image, an icon chosen by
 * notification type, the elapsed time and a title built per type. A tap on the whole row passes
 * the bound notification to the listener given to the constructor. The list is held by reference,
 * so row count and contents always come from it at the moment they are asked for.
 */
package com.allelor.mobilize.target.notifications;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.community.views.ProfileImageView;
import com.allelor.mobilize.target.realm.Enums;
import com.allelor.mobilize.target.realm.Notification;
import com.allelor.mobilize.target.utils.LoadMoreAdapter;
import com.allelor.mobilize.target.utils.SharedPreferencesHandler;
import com.allelor.mobilize.target.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class NotificationsAdapter extends LoadMoreAdapter {

    /**
     * Replaced by the constructor argument, which is not copied, so later changes to that list
     * reach the adapter once it is notified.
     */
    private List<Notification> items = new ArrayList<>();
    /**
     * getItemViewTypeLoad returns this for every position, and onBindViewHolderLoad binds only
     * rows that report this type.
     */
    public static final int NOTIFICATION = 1;
    private final NotificationAdapterListener listener;

    /**
     * Only notificationClicked is called from the holder's click handler.
     */
    public interface NotificationAdapterListener {
        void notificationClicked(Notification notification);

        void profileClicked(Notification notification);
    }

    /**
     * The load-more listener and the RecyclerView go to LoadMoreAdapter; the listener is used
     * unguarded, so it must be non-null.
     */
    public NotificationsAdapter(OnLoadMoreListener loadMoreListener, RecyclerView recyclerView,
                                List<Notification> items, NotificationAdapterListener tapEventsListener) {
        super(loadMoreListener, recyclerView);
        this.items = items;
        this.listener = tapEventsListener;
    }

    /**
     * The position must lie in 0 to size minus 1, or the list's get throws.
     */
    public Notification getItem(int position) {
        return items.get(position);
    }

    /**
     * Lets the inner holder reach the listener, which is private to the adapter.
     */
    private void notificationClicked(Notification notification) {
        listener.notificationClicked(notification);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderLoad(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Passing the parent with attach set to false gives the row its layout params, while
        // RecyclerView attaches the row itself later.
        return new NotificationViewHolder(inflater.inflate(R.layout.notification_item, parent, false));
    }

    @Override
    public void onBindViewHolderLoad(RecyclerView.ViewHolder holder, int position) {
        // This check makes the cast below valid, since only NOTIFICATION rows get a
        // NotificationViewHolder.
        if (getItemViewType(position) == NOTIFICATION) {
            NotificationViewHolder notificationViewHolder = (NotificationViewHolder) holder;
            notificationViewHolder.setNotification(getItem(position));
        }
    }

    @Override
    public int getItemViewTypeLoad(int position) {
        return NOTIFICATION;
    }

    @Override
    public int getItemCountLoad() {
        return items.size();
    }


    public class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ProfileImageView imgProfile;
        private ImageView imgPhysicianBadge;
        private TextView tvTitle;
        private ImageView imgIcon;
        private TextView tvTime;
        /**
         * Holders are recycled, so this is overwritten on every bind, and onClick always reports
         * the row currently shown.
         */
        private Notification notification;


        public NotificationViewHolder(View itemView) {
            super(itemView);
            findViews(itemView);
            initViews();
        }

        private void findViews(View itemView) {
            imgProfile = (ProfileImageView) itemView.findViewById(R.id.imgProfile);
            imgPhysicianBadge = (ImageView) itemView.findViewById(R.id.imgPhysicianBadge);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            imgIcon = (ImageView) itemView.findViewById(R.id.imgIcon);
        }

        private void initViews() {
            itemView.setOnClickListener(this);
        }

        /**
         * getUser() must be non-null for every notification, since its image, username and
         * physician flag are read without a check.
         */
        public void setNotification(Notification notification) {
            this.notification = notification;
            Utils.loadUserProfileImage(notification.getUser(), imgProfile);
            // The icon resource id is looked up in NOTIFICATION_DRAWABLES by the notification's
            // type.
            imgIcon.setImageResource(Enums.NOTIFICATION_DRAWABLES.get(notification.getType()));
            tvTime.setText(Utils.getElapsedTime(SharedPreferencesHandler.context, notification.getDate()));

            // Stays empty for an unknown type, or for type 1 or 2 without a post (deleted since),
            // so the row shows no title.
            String notificationText = "";
            switch (notification.getType()) {
                case 1: // like
                    // getUser() must be non-null for every type, since its username and physician
                    // flag are read unconditionally.
                    if (notification.getPost() != null) {
                        notificationText = imgProfile.getResources().getString(R.string.notification_like, notification.getUser().getUsername(), notification.getPost().getContent());
                    }
                    break;
                case 0: // comment
                    notificationText = imgProfile.getResources().getString(R.string.notification_comment, notification.getUser().getUsername());
                    break;
                case 3: // follow
                    notificationText = imgProfile.getResources().getString(R.string.notification_follow, notification.getUser().getUsername());
                    break;
                case 2: // comment on another user's post
                    if (notification.getPost() != null) {
                        // Type 2 also needs the post's author, whose username fills the second
                        // placeholder.
                        notificationText = imgProfile.getResources().getString(R.string.notification_comment_post, notification.getUser().getUsername(), notification.getPost().getAuthor().getUsername());
                    }
                    break;
            }
            tvTitle.setText(notificationText);
            // GONE, not INVISIBLE, so a non-physician row keeps no empty space for the badge.
            imgPhysicianBadge.setVisibility(notification.getUser().isPhysician() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            // Only taps on the row view itself count; the listener is registered on itemView
            // alone.
            if (v == itemView) {
                notificationClicked(notification);
            }
        }
    }

}
