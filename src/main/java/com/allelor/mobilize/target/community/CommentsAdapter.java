/*
 * Shows a post's comments in a RecyclerView: the stored comments, oldest first, followed by
 * comments held in the offline list. updateItems rebuilds the displayed list from both sources.
 * The constructor calls it, and adding or removing an offline comment calls it before
 * notifyDataSetChanged. Each view holder binds one comment and marks offline ones with a progress
 * bar and an overlay. A tap opens a popup menu, and menu choices and profile taps are passed to
 * the CommentListener supplied by the caller.
 */
package com.allelor.mobilize.target.community;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.community.views.ProfileImageView;
import com.allelor.mobilize.target.realm.Comment;
import com.allelor.mobilize.target.realm.Post;
import com.allelor.mobilize.target.utils.Utils;

import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.CommentViewHolder> {

    private Context context;
    private List<Comment> items;
    private Post post;
    /**
     * Holds the caller's list itself, so adds and removes made here are visible to the caller, and
     * getOfflineComments returns this same list.
     */
    private final List<Comment> offlineComments;
    private final CommentListener listener;

    public CommentsAdapter(Context context, Post post, List<Comment> offlineComments, CommentListener listener) {
        this.context = context;
        this.post = post;
        this.offlineComments = offlineComments;
        this.listener = listener;

        // items stays null until updateItems runs, so it must be built here before getItemCount or
        // onBindViewHolder can be called.
        updateItems();
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item, parent, false));
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        holder.setComment(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private RealmResults<Comment> getComments() {
        // Queries the post's comment list sorted by the "posted" field in ascending order, so the
        // oldest comment comes first; post must not be null.
        return post.getComments().where().findAllSorted("posted", Sort.ASCENDING);
    }

    /**
     * Only swaps the source. The displayed list does not change until updateItems is called and
     * the adapter is notified.
     */
    public void setPost(Post post) {
        this.post = post;
    }

    /**
     * Builds a fresh list on every call: stored comments first, then offline comments in the order
     * they were added. A comment present in both sources would appear twice.
     */
    public void updateItems() {
        items = new ArrayList<>();
        items.addAll(getComments());
        items.addAll(offlineComments);
    }

    public void addOfflineComment(Comment comment) {
        offlineComments.add(comment);
        items.add(comment);

        updateItems();
        // Rebinds every row, so the new comment's row gets the progress bar and overlay that
        // setComment shows for offline comments.
        notifyDataSetChanged();
    }

    public void removeOfflineComment(Comment comment) {
        // List.remove(Object) drops the first equal element and leaves the list unchanged if the
        // comment is not there.
        offlineComments.remove(comment);
        items.remove(comment);

        updateItems();
        notifyDataSetChanged();
    }

    public List<Comment> getOfflineComments() {
        return offlineComments;
    }

    /**
     * An inner (non-static) class, so it reads the adapter's context, offlineComments and listener
     * directly.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {

        public View rootView;
        public ProfileImageView imgProfile;
        public TextView tvUser;
        public ImageView imgPhysicianBadge;
        public TextView tvComment;
        public TextView tvTime;
        public ProgressBar progress;
        public View overlay;
        public Comment comment;

        public CommentViewHolder(View itemView) {
            super(itemView);

            rootView = itemView;

            imgProfile = (ProfileImageView) itemView.findViewById(R.id.imgProfile);
            tvUser = (TextView) itemView.findViewById(R.id.tvUser);
            imgPhysicianBadge = (ImageView) itemView.findViewById(R.id.imgPhysicianBadge);
            tvComment = (TextView) itemView.findViewById(R.id.tvPost);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            progress = (ProgressBar) itemView.findViewById(R.id.progress);
            overlay = itemView.findViewById(R.id.overlayView);

            itemView.setOnClickListener(this);
            // The whole row and the profile image share one handler, and onClick tells them apart
            // by comparing view identity.
            imgProfile.setOnClickListener(this);
        }

        public void setComment(Comment comment) {
            this.comment = comment;

            Utils.loadUserProfileImage(comment.getUser(), imgProfile);
            tvUser.setText(comment.getUser().getUsername());
            tvComment.setText(comment.getContent());

            tvTime.setText(Utils.getElapsedTime(context, comment.getPosted()));

            // GONE rather than INVISIBLE, so stored comments reserve no space for the spinner or
            // the overlay.
            progress.setVisibility(offlineComments.contains(comment) ? View.VISIBLE : View.GONE);
            overlay.setVisibility(offlineComments.contains(comment) ? View.VISIBLE : View.GONE);
            
            imgPhysicianBadge.setVisibility(comment.getUser().isPhysician() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View view) {
            // Row taps are split by ownership: someone else's comment gets block/report, and the
            // user's own comment gets edit/delete only when it is not offline. A row tap on one's
            // own comment that is still offline opens nothing.
            if (view == rootView && !Utils.isCurrentUser(comment.getUser())) {
                PopupMenu menu = new PopupMenu(tvComment.getContext(), rootView, Gravity.END);
                menu.getMenuInflater().inflate(R.menu.block_report_menu, menu.getMenu());
                menu.setOnMenuItemClickListener(this);
                menu.show();
            } else if (view == rootView && Utils.isCurrentUser(comment.getUser()) && !offlineComments.contains(comment)) {
                PopupMenu menu = new PopupMenu(tvComment.getContext(), rootView, Gravity.END);
                menu.getMenuInflater().inflate(R.menu.self_edit_delete_menu, menu.getMenu());
                menu.setOnMenuItemClickListener(this);
                menu.show();
            } else if (view == imgProfile) {
                listener.profileClicked(comment);
            }
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // True tells the popup the click was handled; any id not matched below returns false.
            boolean result = true;

            switch (item.getItemId()) {
                case R.id.block:
                    listener.block(comment);
                    break;

                case R.id.report:
                    listener.report(comment);
                    break;

                case R.id.edit_self_post:
                    listener.update(comment);
                    break;

                case R.id.delete_self_post:
                    // Deletion needs confirmation: listener.delete runs only from the positive
                    // button, and cancel just dismisses the dialog with no callback.
                    new AlertDialog.Builder(context)
                            .setTitle(R.string.delete_comment)
                            .setMessage(R.string.delete_comment_confirmation)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    listener.delete(comment);
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .show();
                    break;

                default:
                    result = false;
                    break;
            }

            return result;
        }
    }

    /**
     * Implemented by the caller. The adapter only reports which comment was acted on and does not
     * change its own lists in response.
     */
    public interface CommentListener {
        void profileClicked(Comment comment);

        void update(Comment comment);

        void delete(Comment comment);

        void report(Comment comment);

        void block(Comment comment);
    }
}
