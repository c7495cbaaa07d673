/*
 * Binds one post to a list row and turns taps on that row into calls on a PostListener. The
 * constructor finds the row's child views and registers this holder as their click listener;
 * setPost then fills those views from a Post and stores it. setPost asks the PostCallback whether
 * the post is being posted or liked, and uses the answers to show progress, block the row and grey
 * out the like button. Clicks and popup menu choices always act on the post from the latest
 * setPost call. Because rows are recycled, every branch in setPost resets the visibility and
 * styling it touches.
 */
package com.allelor.mobilize.target.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.community.AttachmentHandler;
import com.allelor.mobilize.target.community.views.ProfileImageView;
import com.allelor.mobilize.target.realm.Attachment;
import com.allelor.mobilize.target.realm.Post;
import com.allelor.mobilize.target.realm.User;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import io.realm.Realm;

import java.io.File;

public class PostViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {

    private final Context context;
    private final PostCallback callback;
    /**
     * The viewer. Whether this user is in a post's likes decides if the like button is drawn as
     * liked.
     */
    private final User user;
    private final PostListener listener;
    private TextView tvComment;
    private TextView tvLike;
    private ImageView imgLike;
    public LinearLayout btnComment;
    private ProgressBar progress;
    private ProgressBar progImage;
    private ImageButton btnOptions;
    public LinearLayout btnLike;
    public ProfileImageView imgProfile;
    public TextView tvDisplayName;
    private TextView tvTime;
    public TextView tvContent;
    private ImageView imgPhysicianBadge;
    private ImageView imageView;
    private View overlay;
    /**
     * Set by setPost and read by every click and menu handler, so an action always targets the
     * post most recently bound to this row.
     */
    private Post post;

    private View rootView;
    /**
     * The like text color taken from the layout before any post is bound, kept so the unliked
     * style can be restored later.
     */
    private ColorStateList defaultLikeColor;

    /**
     * findViews must run before initViews, because initViews registers listeners on the fields
     * that findViews assigns.
     */
    public PostViewHolder(View v, User user, PostCallback callback, PostListener listener) {
        super(v);
        context = v.getContext();
        this.callback = callback;
        this.user = user;
        this.listener = listener;

        findViews(v);
        initViews();
    }


    /**
     * All seven views share this holder as listener, and onClick tells them apart by identity. The
     * overlay matches no branch in onClick, so while it is visible it takes clicks that would
     * otherwise reach the row.
     */
    private void initViews() {
        btnLike.setOnClickListener(this);
        btnComment.setOnClickListener(this);
        imageView.setOnClickListener(this);
        imgProfile.setOnClickListener(this);
        rootView.setOnClickListener(this);
        overlay.setOnClickListener(this);
        btnOptions.setOnClickListener(this);

        // Order matters: each call moves its view to the top of its own parent, so raising
        // progress last keeps the spinner above the overlay where they share a parent.
        overlay.bringToFront();
        progress.bringToFront();
    }

    @SuppressWarnings("ConstantConditions")
    private void findViews(View v) {
        rootView = v;
        imgProfile = ((ProfileImageView) v.findViewById(R.id.imgProfile));
        overlay = v.findViewById(R.id.overlayView);
        tvDisplayName = ((TextView) v.findViewById(R.id.tvDisplayName));
        tvContent = ((TextView) v.findViewById(R.id.tvContent));
        btnLike = ((LinearLayout) v.findViewById(R.id.btnLike));
        tvLike = ((TextView) v.findViewById(R.id.tvLike));
        tvComment = ((TextView) v.findViewById(R.id.tvComment));
        imgLike = ((ImageView) v.findViewById(R.id.imgLike));
        btnComment = ((LinearLayout) v.findViewById(R.id.btnComment));
        progress = ((ProgressBar) v.findViewById(R.id.progress));
        progImage = ((ProgressBar) v.findViewById(R.id.progImage));
        imageView = ((ImageView) v.findViewById(R.id.attachmentImageView));
        imgPhysicianBadge = ((ImageView) v.findViewById(R.id.imgPhysicianBadge));
        tvTime = ((TextView) v.findViewById(R.id.tvTime));
        btnOptions = ((ImageButton) v.findViewById(R.id.btnOptions));

        // Read once here, from the freshly inflated layout, so no red styling applied later can be
        // taken for the default.
        defaultLikeColor = tvLike.getTextColors();
    }

    /**
     * Fills every view from the post, and also sets state a recycled row may carry over from an
     * earlier post, such as visibility, enabled state and like colors.
     */
    public void setPost(Post post) {
        this.post = post;

        tvComment.setText(String.valueOf(post.getComments().size()));
        tvLike.setText(String.valueOf(post.getLikes().size()));
        tvDisplayName.setText(post.getAuthor().getUsername());
        tvContent.setText(post.getContent());

        Utils.loadUserProfileImage(post.getAuthor(), imgProfile);

        boolean isPosting = callback.isPosting(post);
        boolean isLiking = callback.isLiking(post);
        // The spinner shows while either a like or a post is in flight, and uses INVISIBLE so it
        // keeps its space. The overlay shows only while posting, and GONE removes it from layout.
        progress.setVisibility(isLiking || isPosting ? View.VISIBLE : View.INVISIBLE);
        overlay.setVisibility(isPosting ? View.VISIBLE : View.GONE);

        if (post.getAttachments().size() > 0) {
            imageView.setVisibility(View.VISIBLE);
            // Only the first attachment is shown; any others are ignored here.
            Attachment attachment = post.getAttachments().get(0);
            String imagePath = attachment.getImageUrl();
            // Not downloaded but has a path: the path is loaded as a local file with Picasso's
            // memory cache neither read nor written, so each bind reads the file again.
            if (!attachment.isDownloaded() && imagePath != null) {
                Picasso.with(context)
                        .load(new File(imagePath))
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .fit()
                        .centerCrop()
                        .into(imageView);
                progImage.setVisibility(View.GONE);
            } else if (!attachment.isDownloaded() && imagePath == null) {
                // Not downloaded and no path: the previous row's image is cleared, the image
                // spinner is shown, and AttachmentHandler is asked to fetch the attachment by id.
                imageView.setImageDrawable(null);
                progImage.setVisibility(View.VISIBLE);
                AttachmentHandler.getAttachment(context.getApplicationContext(), attachment.getId(), null);
            } else if (attachment.isDownloaded()) {
                // Downloaded: imagePath is loaded as a URI string through Picasso's normal memory
                // cache.
                Picasso.with(context)
                        .load(imagePath)
                        .fit()
                        .centerCrop()
                        .into(imageView);
                progImage.setVisibility(View.GONE);
            }
        } else {
            // No attachment: both the image and its spinner are hidden, so nothing stays from a
            // recycled row.
            progImage.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
        }

        String time = Utils.getElapsedTime(context, post.getPosted());
        tvTime.setText(time);

        //if user is currently liking this post
        if (isLiking) {
            // Disabling the button while a like is in flight stops a second like request for the
            // same post. The styling below reads the enabled state back.
            btnLike.setEnabled(false);
        } else {
            btnLike.setEnabled(true);
        }
        //if user already likes this post
        if (post.getLikes().contains(user)) {
            //color button red
            tvLike.setTextColor(ContextCompat.getColor(context, btnLike.isEnabled() ? R.color.like_red : R.color.like_disabled));
            // Liked: red when enabled, the disabled pair otherwise. For example, a liked post with
            // a like in flight gets the like_disabled text color and the liked_disabled icon.
            imgLike.setImageResource(btnLike.isEnabled() ? R.drawable.heart_red : R.drawable.liked_disabled);
        } else {
            //restore the default text color
            imgLike.setImageResource(btnLike.isEnabled() ? R.drawable.heart : R.drawable.like_disabled);
            // Not liked: the color captured in findViews is restored. Without this, a recycled row
            // could keep the red from a liked post bound before.
            tvLike.setTextColor(btnLike.isEnabled() ? defaultLikeColor.getDefaultColor() : ContextCompat.getColor(context, R.color.like_disabled));
        }
        // The badge is driven only by the author's isPhysician flag.
        imgPhysicianBadge.setVisibility(post.getAuthor().isPhysician() ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onClick(View v) {
        // Each branch passes the bound post to the listener. btnOptions is handled here instead,
        // by building a popup.
        if (v == btnLike) {
            listener.like(post);
        } else if (v == btnComment) {
            listener.comment(post);
        } else if (v == imageView) {
            listener.updateImageClicked(post);
        } else if (v == imgProfile) {
            listener.profileImageClicked(post);
        } else if (v == rootView) {
            listener.postClicked(post);
        } else if (v == btnOptions) {
            // Opens a Realm only to read the current user, and closes it again before the menu is
            // built.
            Realm realm = RealmHandler.getInstance(context);
            User currentUser = RealmHandler.getCurrentUser(realm);
            realm.close();

            PopupMenu popup = new PopupMenu(context, btnOptions);
            MenuInflater inflater = popup.getMenuInflater();
            // Usernames decide the menu: the author sees the edit/delete menu, and anyone else
            // sees block/report. Both menus route back to onMenuItemClick.
            if (TextUtils.equals(post.getAuthor().getUsername(), currentUser.getUsername())) {
                inflater.inflate(R.menu.self_edit_delete_menu, popup.getMenu());
            } else {
                inflater.inflate(R.menu.block_report_menu, popup.getMenu());
            }
            popup.setOnMenuItemClickListener(this);
            popup.show();
        }
    }

    /**
     * Queried on every setPost call. The caller owns the in-flight posting and liking state, and
     * this holder only reads it.
     */
    public interface PostCallback {
        boolean isPosting(Post post);

        boolean isLiking(Post post);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns true for the four handled item ids and false otherwise, so unknown items can be
        // handled elsewhere.
        switch (item.getItemId()) {
            case R.id.block:
                listener.block(post);
                return true;
            case R.id.report:
                listener.report(post);
                return true;
            case R.id.delete_self_post:
                // Delete is confirmed first. listener.delete runs only from the positive button,
                // and the null negative listener just dismisses the dialog.
                new AlertDialog.Builder(context)
                        .setTitle(R.string.delete_post)
                        .setMessage(R.string.delete_post_confirmation)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listener.delete(post);
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show();
                return true;
            case R.id.edit_self_post:
                listener.edit(post);
                return true;
            default:
                return false;
        }
    }

    /**
     * Each method receives the post bound at the time of the tap or menu choice.
     */
    public interface PostListener {
        void updateImageClicked(Post post);

        void profileImageClicked(Post post);

        void postClicked(Post post);

        void like(Post post);

        void comment(Post post);

        void block(Post post);

        void report(Post post);

        void edit(Post post);

        void delete(Post post);
    }
}
