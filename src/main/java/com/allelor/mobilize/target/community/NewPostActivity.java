/*
 * Lets the user compose a new community post, or edit an existing one, as text plus photos, and
 * returns the result to the caller as Intent extras. In edit mode the post is loaded from Realm.
 * Its attachments are sorted three ways: remote URLs are downloaded through an ImageHandler, local
 * paths go straight into the pager, and attachments with no URL are fetched and counted in
 * attachmentsNotDownloadedNumber. Each image still in progress is an ImageHandler in hashHandler,
 * keyed by a rising imageIndex. Finished paths go to both hashPaths and the PhotoAdapter. Tapping
 * Share sets shared. The result is sent right away if no handlers or fetches are pending, or
 * otherwise by whichever completion callback finds none left.
 */
package com.allelor.mobilize.target.community;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.community.views.ClickableViewPager;
import com.allelor.mobilize.target.community.views.ProfileImageView;
import com.allelor.mobilize.target.customviews.PageIndicatorView;
import com.allelor.mobilize.target.realm.Attachment;
import com.allelor.mobilize.target.realm.Enums;
import com.allelor.mobilize.target.realm.Post;
import com.allelor.mobilize.target.realm.User;
import com.allelor.mobilize.target.signup.ImageHandler;
import com.allelor.mobilize.target.utils.RealmHandler;
import com.allelor.mobilize.target.utils.Utils;
import com.allelor.mobilize.target.utils.ViewUtils;
import com.allelor.mobilize.target.webservices.TargetWebCallback;
import com.allelor.mobilize.target.webservices.retrofitobjects.GetImageResponse;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit.RetrofitError;

public class NewPostActivity extends AppCompatActivity implements View.OnClickListener, ImageHandler.ImageHashHandlerListener, ClickableViewPager.OnItemClickListener, TextWatcher {

    public static final int REQUEST_CODE_NEW_POST = 25565;
    public static final int REQUEST_CODE_EDIT_POST = 25566;
    /**
     * Keys of the result Intent built in fireResultIntent; EXTRA_POST_ID is also read from the
     * starting Intent, where a non-empty value switches the screen to edit mode.
     */
    public static final String EXTRA_POST_TEXT = "post";
    public static final String EXTRA_POST_IMAGES = "images";
    public static final String EXTRA_POST_ID = "post_id";
    private static final String TAG = "NewPostActivity";
    private ProfileImageView imgProfile;
    private EditText etPost;
    private ImageView imgCamera;
    private ImageView imgBack;
    private ImageView imgPhysicianBadge;
    /**
     * Handlers for images still being obtained, keyed by imageIndex; an entry is removed when its
     * image arrives or its pick is cancelled, so an empty map means no image work is pending.
     */
    private HashMap<Integer, ImageHandler> hashHandler = new HashMap<>();
    /**
     * Paths of finished images in arrival order, sent back as EXTRA_POST_IMAGES.
     */
    private List<String> hashPaths = new ArrayList<>();
    private User user;
    /**
     * Key of the newest handler; it is incremented before each handler is created, so keys start
     * at 1 and lifecycle callbacks are routed to the latest one.
     */
    private int imageIndex = 0;
    private PhotoAdapter adapter;
    private PageIndicatorView pageIndicatorView;
    private ClickableViewPager pager;
    private Button btnShare;
    private boolean imageEnabled;
    private String mPostId;
    private Post post;
    private AlertDialog pictureOptionsDialog;
    /**
     * Number of attachment fetches started in initViews whose success callback has not yet run.
     */
    private AtomicInteger attachmentsNotDownloadedNumber;
    private Realm realm;
    private ProgressBar loading;
    private RelativeLayout rootView;
    /**
     * Set when Share is tapped; the completion callbacks check it to decide whether to fire the
     * result themselves.
     */
    private boolean shared;
    private AlertDialog addPictureDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_post);

        initData();

        String tempImagePath = Enums.getTempProfileImagePath(this);
        // Picking pictures is allowed only when a temporary profile image path exists; otherwise
        // the camera button shows an error snackbar.
        imageEnabled = tempImagePath != null;

        // This Realm instance stays open for the screen's lifetime and is closed in onDestroy.
        realm = RealmHandler.getInstance(this);
        user = RealmHandler.getCurrentUser(realm);

        addPictureDialog = new AlertDialog.Builder(this)
                .setItems(R.array.community_post_add_pictures_options, addPictureListener)
                .setTitle(R.string.community_upload_photo)
                .create();

        pictureOptionsDialog =  new AlertDialog.Builder(this)
                .setItems(R.array.community_picture_options, pictureOptionsListener)
                .create();

        // Must exist before initViews, which increments it for each unfetched attachment.
        attachmentsNotDownloadedNumber = new AtomicInteger();

        // Views are bound, then initialised; updateShareButtonEnabled runs last because it needs
        // etPost and the adapter.
        findViews();
        initViews();
        updateShareButtonEnabled();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pushes an openScreen event to the Tag Manager data layer on every start.
        DataLayer mDataLayer = TagManager.getInstance(this).getDataLayer();
        mDataLayer.push(DataLayer.mapOf("event", "openScreen", "screenName", "New Post"));
    }

    private void initData() {
        mPostId = getIntent().getStringExtra(EXTRA_POST_ID);
    }

    /**
     * Creates a handler under a new key that writes to the temp post image path for that key,
     * raises its camera code by one and starts the camera capture.
     */
    private void addCameraMap() {
        imageIndex++;
        hashHandler.put(imageIndex, new ImageHandler(NewPostActivity.this, Enums.getTempPostImagePath(this, imageIndex), this, imageIndex));
        hashHandler.get(imageIndex).setCameraCode(hashHandler.get(imageIndex).getCameraCode() + 1);
        hashHandler.get(imageIndex).getFromCamera();
    }

    private void addGalleryMap() {
        imageIndex++;
        hashHandler.put(imageIndex, new ImageHandler(NewPostActivity.this,Enums.getTempPostImagePath(this, imageIndex), this, imageIndex));
        hashHandler.get(imageIndex).setGalleryCode(hashHandler.get(imageIndex).getGalleryCode() + 1);
        hashHandler.get(imageIndex).getFromGallery();
    }

    /**
     * Queues a download of a remote image under a new key; its handler later reports through
     * imageDownloaded.
     */
    private void addUrlMap(String url) {
        imageIndex++;
        hashHandler.put(imageIndex, new ImageHandler(NewPostActivity.this,Enums.getTempPostImagePath(this, imageIndex), this, imageIndex));
        hashHandler.get(imageIndex).getFromUrl(url);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the handler under the current imageIndex, the one whose pick is
        // in progress.
        hashHandler.get(imageIndex).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On success the newest handler processes the result and later calls imageDownloaded; on
        // cancel its entry is dropped so a pending Share is not left waiting for it.
        if (resultCode == Activity.RESULT_OK) {
            hashHandler.get(imageIndex).onActivityResult(requestCode, resultCode,data);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            hashHandler.remove(imageIndex);
            updateShareButtonEnabled();
        }
    }

    /**
     * Receives the result of each AttachmentHandler fetch started in initViews.
     */
    private TargetWebCallback<GetImageResponse> attachmentFetchCallback = new TargetWebCallback<GetImageResponse>() {
        @Override
        public void targetSuccess(GetImageResponse getImageResponse) {
            Log.d(TAG, "Successfully fetched attachment");
            String imageUrl = getImageResponse.attachment.getImage();
            // Only http URLs are queued for download; any other value is skipped, but the counter
            // below is still decremented.
            if (imageUrl != null && imageUrl.startsWith("http")) {
                addUrlMap(imageUrl);
            }
            // Share tapped meanwhile and nothing else pending: send the result now.
            if (attachmentsNotDownloadedNumber.decrementAndGet() == 0 && hashHandler.size() == 0 && shared) {
                loading.setVisibility(View.GONE);
                btnShare.setVisibility(View.VISIBLE);
                fireResultIntent();
            }
        }

        @Override
        public void targetFailure(int targetCode, @Nullable RetrofitError error) {
            Log.d(TAG, "Failed to fetch attachment");
            Snackbar.make(rootView, R.string.something_went_wrong, Snackbar.LENGTH_LONG)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).setCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar snackbar, int event) {
                    super.onDismissed(snackbar, event);
                    if (event == Snackbar.Callback.DISMISS_EVENT_TIMEOUT) {
                        finish();
                    }
                }
            }).show();
        }
    };

    private void findViews() {
        imgProfile = (ProfileImageView) findViewById(R.id.imgProfile);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        etPost = (EditText) findViewById(R.id.etPost);
        imgCamera = (ImageView) findViewById(R.id.imgCamera);
        imgPhysicianBadge = (ImageView) findViewById(R.id.imgPhysicianBadge);
        btnShare = (Button) findViewById(R.id.share);
        pager = (ClickableViewPager) findViewById(R.id.pager);
        pageIndicatorView = (PageIndicatorView) findViewById(R.id.pageIndicator);
        loading = (ProgressBar) findViewById(R.id.loading);
        rootView = (RelativeLayout) findViewById(R.id.rootView);
    }

    private void initViews() {
        adapter = new PhotoAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.setOnItemClickListener(this);
        pageIndicatorView.setViewPager(pager);
        pageIndicatorView.setItems(0);

        imgBack.setOnClickListener(this);
        imgCamera.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        if (!TextUtils.isEmpty(mPostId)) {
            // Edit mode: the post is looked up by its postId and its text is prefilled.
            post = realm.where(Post.class).equalTo("postId", mPostId).findFirst();
            etPost.setText(post.getContent());

            RealmList<Attachment> attachments = post.getAttachments();


            // E.g. attachments with an http URL, a local path, and an empty URL respectively start
            // a download, add a page directly, and start a counted fetch.
            for (int i = 0; i < attachments.size(); i++) {
                String imageUrl = attachments.get(i).getImageUrl();
                if (imageUrl != null && imageUrl.startsWith("http")) {
                    addUrlMap(imageUrl);
                } else if (!TextUtils.isEmpty(imageUrl)) {
                    adapter.addPhoto(imageUrl);
                    hashPaths.add(imageUrl);
                    // Keeps new handler keys after the existing photos and pending downloads, one
                    // above their page: with 2 local photos the count is 2, imageIndex becomes 2,
                    // and the next pick, on page 2, uses key 3.
                    imageIndex = adapter.getCount();
                } else {
                    Log.d(TAG, "Looks like there is an unfetched attachment: " + attachments.get(i).getId());
                    // The count is raised before the request so it is already positive when the
                    // callback decrements it.
                    attachmentsNotDownloadedNumber.incrementAndGet();
                    AttachmentHandler.getAttachment(getApplicationContext(), attachments.get(i).getId(), attachmentFetchCallback);
                }

            }
        }

        // The watcher is attached after the prefill, so setText above does not trigger it.
        etPost.addTextChangedListener(this);

        loading.setVisibility(View.GONE);
        // The hint is chosen by the physician flag and formatted with the username.
        etPost.setHint(getString(user.isPhysician() ? R.string.physician_new_post_how_are_you_feeling : R.string.new_post_how_are_you_feeling, user.getUsername()));
        Utils.loadUserProfileImage(user, imgProfile);
        imgPhysicianBadge.setVisibility(user.isPhysician() ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns RESULT_OK and closes the screen; e.g. editing with two finished photos sends the
     * post id, the text and a String[2] of paths.
     */
    private void fireResultIntent() {
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(mPostId)) {
            intent.putExtra(EXTRA_POST_ID, mPostId);
        }
        intent.putExtra(EXTRA_POST_TEXT, etPost.getText().toString());
        intent.putExtra(EXTRA_POST_IMAGES, hashPaths.toArray(new String[hashPaths.size()]));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void updateShareButtonEnabled() {
        // Enabled when there is text or at least one page, loading placeholders included; e.g.
        // empty text with one loading page still enables it.
        btnShare.setEnabled(etPost.getText().length() != 0 || adapter.getCount() != 0);
    }

    @Override
    public void onClick(View view) {
        if (view == imgBack) {
            onBackPressed();
        } else if (view == imgCamera) {
            if (imageEnabled) {
                addPictureDialog.show();
            } else {
                ViewUtils.makeSnackbar(rootView, R.string.something_went_wrong).show();
            }
        } else if (view == btnShare) {
            shared = true;
            // If work is pending, shared stays true, and the last imageDownloaded or fetch success
            // fires the result instead.
            if (hashHandler.size() == 0 && attachmentsNotDownloadedNumber.get() == 0) {
                fireResultIntent();
            } else {
                Log.d(TAG, "btnShare onClick - Hashing images count: " + hashHandler.size()
                + " - Downloading attachments: " + attachmentsNotDownloadedNumber.get()
                + " - Attachments in hashPaths: " + hashPaths.size());
                // Swaps the button for a spinner while waiting, so it cannot be tapped again.
                loading.setVisibility(View.VISIBLE);
                btnShare.setVisibility(View.GONE);
            }
        }
    }

    private DialogInterface.OnClickListener addPictureListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            // Item order follows the string array: 0 starts the camera, 1 the gallery; any other
            // index does nothing.
            switch (which) {
                case 0:
                    addCameraMap();
                    break;
                case 1:
                    addGalleryMap();
                    break;
            }
        }
    };

    @Override
    public void imageDownloaded(final String path, final int index) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A real path fills the earliest loading placeholder, so the page count does
                    // not grow here when showProgress added one.
                    adapter.addPhoto(path);
                    hashPaths.add(path);
                    pager.setCurrentItem(adapter.getCount() - 1);
                } catch (IllegalStateException e) {
                    Log.d(TAG, "Did you close the activity before the images loaded?");
                    e.printStackTrace();
                }

                updateShareButtonEnabled();
                // The handler is removed only after its path is stored, so the check below sees
                // the finished image in hashPaths.
                hashHandler.remove(index);

                if (hashHandler.size() == 0 && attachmentsNotDownloadedNumber.get() == 0 && shared) {
                    loading.setVisibility(View.GONE);
                    btnShare.setVisibility(View.VISIBLE);
                    fireResultIntent();
                }
            }
        });
    }

    @Override
    public void showProgress(final boolean showProgress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (showProgress) {
                        // A null path shows a loading placeholder until the image arrives
                        adapter.addPhoto(null);
                        // The indicator is updated here, but not when a placeholder is later
                        // filled, because filling does not change the count.
                        pageIndicatorView.setItems(adapter.getCount());
                        updateShareButtonEnabled();
                    }
                } catch (IllegalStateException e) {
                    Log.d(TAG, "Did you close the activity before the images loaded?");
                    e.printStackTrace();
                }
            }
        });
    }

    private DialogInterface.OnClickListener pictureOptionsListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            // Only option 0, removing the tapped photo, is handled.
            switch (which) {
                case 0:
                    try {
                        // The current page index is used for both hashPaths and the adapter; an
                        // index past the end of hashPaths throws IndexOutOfBoundsException, which
                        // is caught below.
                        hashPaths.remove(pager.getCurrentItem());
                        adapter.removePhoto(pager.getCurrentItem());

                        // Handler keys sit one above their page, so page 1 maps to key 2; any
                        // handler still under that key is dropped.
                        if (hashHandler.remove(pager.getCurrentItem() + 1) == null) {
                            Log.d(TAG, "onClick: it was null");
                        }

                        pageIndicatorView.setItems(adapter.getCount());
                        updateShareButtonEnabled();
                        adapter.notifyDataSetChanged();
                    } catch (IndexOutOfBoundsException ioobe) {
                        Log.w(TAG, "pictureOptionsListener - onClick - IndexOutOfBoundsException: did you clear a loading image?");
                        ioobe.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    public void onItemClick(int position) {
        // Any page tap opens the photo options dialog.
        pictureOptionsDialog.show();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //do nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //do nothing
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Re-checks the Share button after every edit, so clearing the text disables it when there
        // are no pages.
        updateShareButtonEnabled();
    }


}
