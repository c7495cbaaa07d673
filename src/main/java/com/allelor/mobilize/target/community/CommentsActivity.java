package com.allelor.mobilize.target.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.notifications.NotificationReceiver;
import com.allelor.mobilize.target.profile.LikeHandler;
import com.allelor.mobilize.target.realm.Comment;
import com.allelor.mobilize.target.realm.Notification;
import com.allelor.mobilize.target.realm.Post;
import com.allelor.mobilize.target.realm.User;
import com.allelor.mobilize.target.utils.PostViewHolder;
import com.allelor.mobilize.target.utils.RealmHandler;
import com.allelor.mobilize.target.utils.TargetConfirmationDialog;
import com.allelor.mobilize.target.utils.ViewUtils;
import com.allelor.mobilize.target.webservices.CommunityDispatcher;
import com.allelor.mobilize.target.webservices.FailedRequestCallback;
import com.allelor.mobilize.target.webservices.NotificationsDispatcher;
import com.allelor.mobilize.target.webservices.TargetWebCallback;
import com.allelor.mobilize.target.webservices.UserDispatcher;
import com.allelor.mobilize.target.webservices.retrofitobjects.AddCommentResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.ReportResponse;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.pushwoosh.PushManager;

import io.realm.Realm;
import io.realm.RealmChangeListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import retrofit.RetrofitError;

/**
 * One post with its comments and a field to write a new one. Opened with EXTRA_POST_ID, or with
 * the push's notification id, whose post is fetched first. A new comment shows at once as
 * pending and is replaced by the server's copy of the post. Own comments can be edited (through
 * EditCommentActivity) and deleted, other people's reported or their author blocked.
 */
public class CommentsActivity extends AppCompatActivity implements View.OnClickListener,
        CommentsAdapter.CommentListener, PostViewHolder.PostListener, PostViewHolder.PostCallback,
        LikeHandler.LikeListener, RealmChangeListener<Realm>, TargetConfirmationDialog.OnTargetDialogListener {

    public static final String EXTRA_POST_ID = "POST_ID";
    public static final String EXTRA_INPUT_COMMENT = "INPUT_COMMENT";
    private static final int REQUEST_CODE_EDIT_POST = 25566;

    private View rootView;
    private Toolbar toolbar;
    private ViewGroup postContainer;
    private RecyclerView recycler;
    private EditText etComment;
    private Button btnSend;
    private ProgressBar loading;

    private Realm realm;
    private User user;
    private Post post;
    private String postId;

    private PostViewHolder postViewHolder;
    private CommentsAdapter adapter;
    private LikeHandler likeHandler;
    private final Set<String> liking = new HashSet<>();

    /** The user asked to block from the post's menu or a comment's menu. */
    private User userToBlock;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);

        realm = RealmHandler.getInstance(this);
        user = RealmHandler.getCurrentUser(realm);
        likeHandler = new LikeHandler(getApplicationContext(), this, realm, user);

        findViews();
        initViews();

        String notificationId = getIntent().getStringExtra(NotificationReceiver.EXTRA_NOTIFICATION_ID);
        if (notificationId != null) {
            showLoading(true);
            NotificationsDispatcher.getNotification(getApplicationContext(), notificationId, notificationCallback);
            PushManager pushManager = PushManager.getInstance(this);
            int oldBadge = pushManager.getBadgeNumber();
            pushManager.setBadgeNumber(oldBadge > 0 ? oldBadge - 1 : 0);
            NotificationsDispatcher.readNotification(getApplicationContext(), notificationId, null);
        } else {
            showPost(getIntent().getStringExtra(EXTRA_POST_ID));
        }

        if (getIntent().getBooleanExtra(EXTRA_INPUT_COMMENT, false)) {
            etComment.requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        DataLayer mDataLayer = TagManager.getInstance(this).getDataLayer();
        mDataLayer.push(DataLayer.mapOf("event", "openScreen", "screenName", "Comments"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.removeChangeListener(this);
        realm.close();
    }

    private void findViews() {
        rootView = findViewById(R.id.rootView);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        postContainer = (ViewGroup) findViewById(R.id.postContainer);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        etComment = (EditText) findViewById(R.id.etComment);
        btnSend = (Button) findViewById(R.id.btnSend);
        loading = (ProgressBar) findViewById(R.id.loading);
    }

    private void initViews() {
        setSupportActionBar(toolbar);
        setTitle(R.string.comments_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        View postView = LayoutInflater.from(this).inflate(R.layout.post_item, postContainer, false);
        postContainer.addView(postView);
        postViewHolder = new PostViewHolder(postView, user, this, this);

        recycler.setLayoutManager(new LinearLayoutManager(this));
        btnSend.setOnClickListener(this);
        btnSend.setEnabled(false);
    }

    /**
     * Binds the stored post with this id; until it is known the post row and the field stay
     * hidden.
     */
    private void showPost(String postId) {
        this.postId = postId;
        post = postId == null ? null : realm.where(Post.class).equalTo("postId", postId).findFirst();
        if (post == null) {
            postContainer.setVisibility(View.GONE);
            return;
        }
        postContainer.setVisibility(View.VISIBLE);
        btnSend.setEnabled(true);
        postViewHolder.setPost(post);
        if (adapter == null) {
            adapter = new CommentsAdapter(this, post, new ArrayList<Comment>(), this);
            recycler.setAdapter(adapter);
            realm.addChangeListener(this);
        } else {
            adapter.setPost(post);
            adapter.updateItems();
            adapter.notifyDataSetChanged();
        }
    }

    public void showLoading(boolean show) {
        loading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Any committed change (the server's copy of the post, an edit, a like) redraws the post and
     * its comments. A post that is gone, once deleted, closes the screen.
     */
    @Override
    public void onChange(Realm element) {
        Post stored = realm.where(Post.class).equalTo("postId", postId).findFirst();
        if (stored == null) {
            finish();
        } else {
            showPost(postId);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnSend) {
            sendComment();
        }
    }

    private void sendComment() {
        final String text = etComment.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ViewUtils.makeSnackbar(rootView, R.string.comments_empty).show();
            return;
        }
        etComment.setText("");

        final Comment pending = new Comment(user, text, new Date());
        adapter.addOfflineComment(pending);
        recycler.scrollToPosition(adapter.getItemCount() - 1);

        CommunityDispatcher.addComment(getApplicationContext(), postId, text, new TargetWebCallback<AddCommentResponse>() {
            @Override
            public void targetSuccess(AddCommentResponse response) {
                adapter.removeOfflineComment(pending);
                showPost(postId);
            }

            @Override
            public void targetFailure(int errorCode, @Nullable RetrofitError error) {
                adapter.removeOfflineComment(pending);
                // The text is given back so it can be sent again.
                if (etComment.getText().length() == 0) {
                    etComment.setText(text);
                }
                ViewUtils.makeSnackbar(rootView, R.string.something_went_wrong).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == EditCommentActivity.REQUEST_CODE_EDIT_COMMENT) {
            String commentId = data.getStringExtra(EditCommentActivity.EXTRA_COMMENT_ID);
            String text = data.getStringExtra(EditCommentActivity.EXTRA_COMMENT_TEXT);
            CommunityDispatcher.updateComment(getApplicationContext(), postId, commentId, text,
                    new FailedRequestCallback<>(rootView, null));
        } else if (requestCode == REQUEST_CODE_EDIT_POST) {
            CommunityDispatcher.updatePost(getApplicationContext(), postId,
                    data.getStringExtra(NewPostActivity.EXTRA_POST_TEXT),
                    data.getStringArrayExtra(NewPostActivity.EXTRA_POST_IMAGES),
                    new FailedRequestCallback<>(rootView, null));
        }
    }

    private TargetWebCallback<Notification> notificationCallback = new TargetWebCallback<Notification>() {
        @Override
        public void targetSuccess(Notification notification) {
            showLoading(false);
            showPost(notification.getPost() != null ? notification.getPost().getPostId() : null);
            if (post == null) {
                ViewUtils.makeSnackbar(rootView, R.string.something_went_wrong).show();
            }
        }

        @Override
        public void targetFailure(int errorCode, @Nullable RetrofitError error) {
            showLoading(false);
            ViewUtils.makeSnackbar(rootView, R.string.offline_error).show();
        }
    };

    // region comments

    @Override
    public void profileClicked(Comment comment) {
        openProfile(comment.getUser());
    }

    @Override
    public void update(Comment comment) {
        Intent intent = new Intent(this, EditCommentActivity.class);
        intent.putExtra(EditCommentActivity.EXTRA_COMMENT_ID, comment.getCommentId());
        startActivityForResult(intent, EditCommentActivity.REQUEST_CODE_EDIT_COMMENT);
    }

    @Override
    public void delete(Comment comment) {
        CommunityDispatcher.removeComment(getApplicationContext(), postId, comment.getCommentId(),
                new FailedRequestCallback<>(rootView, null));
    }

    @Override
    public void report(Comment comment) {
        Intent intent = new Intent(this, ReportCommentActivity.class);
        intent.putExtra(ReportCommentActivity.KEY_COMMENT_ID, comment.getCommentId());
        intent.putExtra(ReportCommentActivity.KEY_USER_ID, comment.getUser().getId());
        startActivity(intent);
    }

    @Override
    public void block(Comment comment) {
        askToBlock(comment.getUser());
    }

    // endregion

    // region the post

    @Override
    public void updateImageClicked(Post post) {
        Intent intent = new Intent(this, ImageViewerActivity.class);
        intent.putExtra(ImageViewerActivity.EXTRA_UPDATE_ID, post.getPostId());
        startActivity(intent);
    }

    @Override
    public void profileImageClicked(Post post) {
        openProfile(post.getAuthor());
    }

    /** A tap on the post lists who liked it. */
    @Override
    public void postClicked(Post post) {
        Intent intent = new Intent(this, LikesActivity.class);
        intent.putExtra(LikesActivity.POST_ID, post.getPostId());
        startActivity(intent);
    }

    @Override
    public void like(Post post) {
        if (post.getLikes().contains(user)) {
            likeHandler.unlike(post);
        } else {
            likeHandler.like(post);
        }
    }

    @Override
    public void comment(Post post) {
        etComment.requestFocus();
    }

    @Override
    public void block(Post post) {
        askToBlock(post.getAuthor());
    }

    @Override
    public void report(Post post) {
        Intent intent = new Intent(this, ReportPostActivity.class);
        intent.putExtra(ReportPostActivity.KEY_POST_ID, post.getPostId());
        intent.putExtra(ReportPostActivity.KEY_USER_ID, post.getAuthor().getId());
        startActivity(intent);
    }

    @Override
    public void edit(Post post) {
        Intent intent = new Intent(this, NewPostActivity.class);
        intent.putExtra(NewPostActivity.EXTRA_POST_ID, post.getPostId());
        startActivityForResult(intent, REQUEST_CODE_EDIT_POST);
    }

    @Override
    public void delete(Post post) {
        CommunityDispatcher.removePost(getApplicationContext(), post.getPostId(),
                new FailedRequestCallback<>(rootView, null));
    }

    @Override
    public boolean isPosting(Post post) {
        return false;
    }

    @Override
    public boolean isLiking(Post post) {
        return liking.contains(post.getPostId());
    }

    @Override
    public void processing(Post post) {
        liking.add(post.getPostId());
        postViewHolder.setPost(post);
    }

    @Override
    public void processed(Post post) {
        liking.remove(post.getPostId());
        postViewHolder.setPost(post);
    }

    // endregion

    private void openProfile(User profileUser) {
        Intent intent = new Intent(this, ProfileActivity.class);
        intent.putExtra(ProfileActivity.USER_ID, profileUser.getId());
        startActivity(intent);
    }

    private void askToBlock(User author) {
        userToBlock = author;
        TargetConfirmationDialog.newInstance(getString(R.string.block_title, author.getUsername()),
                getString(R.string.block_message, author.getUsername()), getString(R.string.block),
                getString(R.string.cancel)).show(getSupportFragmentManager(), "blockUserDialog");
    }

    @Override
    public void onPositiveButtonClicked(TargetConfirmationDialog dialog) {
        if (userToBlock == null) {
            return;
        }
        showLoading(true);
        UserDispatcher.blockUser(getApplicationContext(), userToBlock.getId(), new TargetWebCallback<ReportResponse>() {
            @Override
            public void targetSuccess(ReportResponse response) {
                showLoading(false);
            }

            @Override
            public void targetFailure(int errorCode, @Nullable RetrofitError error) {
                showLoading(false);
                ViewUtils.makeSnackbar(rootView, R.string.offline_error).show();
            }
        });
    }

    @Override
    public void onNegativeButtonClicked(TargetConfirmationDialog dialog) {
    }
}
