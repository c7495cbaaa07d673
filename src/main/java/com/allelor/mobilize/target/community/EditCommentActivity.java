/*
 * Lets the user edit a comment's text. onCreate reads the comment id from the intent, loads that
 * Comment from Realm to prefill the editor, and shows the current user's profile image and
 * physician badge. The share button is enabled only while the text is non-empty, and this is
 * rechecked after each edit. Pressing it returns the id and the new text to the caller with
 * RESULT_OK and finishes. Nothing is written to Realm here, so applying the change is left to the
 * caller.
 */
package com.allelor.mobilize.target.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.community.views.ProfileImageView;
import com.allelor.mobilize.target.realm.Comment;
import com.allelor.mobilize.target.realm.User;
import com.allelor.mobilize.target.utils.RealmHandler;
import com.allelor.mobilize.target.utils.Utils;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import io.realm.Realm;

public class EditCommentActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher{

    /**
     * These keys serve both the incoming intent and the result intent, so the caller reads the id
     * back under the same key.
     */
    public static final String EXTRA_COMMENT_ID = "EXTRA_COMMENT_ID";
    public static final String EXTRA_COMMENT_TEXT = "EXTRA_COMMENT_TEXTS";

    public static final int REQUEST_CODE_EDIT_COMMENT = 25567;

    private ProfileImageView imgProfile;
    private ImageView imgPhysicianBadge;
    private EditText etPost;
    private Button btnShare;

    private Realm realm;
    private User user;
    private Comment comment;

    private ImageView imgBack;

    private String mCommentId;

    private static final String TAG = EditCommentActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_comment);
        // Must run before the Realm query, which looks the comment up by mCommentId.
        initData();
        realm = RealmHandler.getInstance(this);
        user = RealmHandler.getCurrentUser(realm);
        comment = realm.where(Comment.class).equalTo("commentId", mCommentId).findFirst();

        findViews();
        initViews();
        // Sets the button to match the prefilled text, so an empty comment starts with sharing
        // disabled.
        updateShareButtonEnabled();
    }

    @Override
    protected void onStart() {
        super.onStart();
        DataLayer mDataLayer = TagManager.getInstance(this).getDataLayer();
        mDataLayer.push(DataLayer.mapOf("event", "openScreen",
                "screenName", "New Post"));
    }
    /**
     * read data from intent
     */
    private void initData(){
        mCommentId = getIntent().getStringExtra(EXTRA_COMMENT_ID);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners are removed before closing the realm instance opened in onCreate.
        realm.removeAllChangeListeners();
        realm.close();
    }

    private void findViews(){
        imgProfile = (ProfileImageView) findViewById(R.id.imgProfile);
        imgPhysicianBadge = (ImageView) findViewById(R.id.imgPhysicianBadge);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        etPost = (EditText) findViewById(R.id.etPost);
        btnShare = (Button) findViewById(R.id.share);
    }

    private void initViews(){
        imgBack.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        // The watcher is attached before the text is prefilled, so setText also triggers
        // afterTextChanged.
        etPost.addTextChangedListener(this);

        etPost.setText(comment.getContent());

        Utils.loadUserProfileImage(user, imgProfile);
        imgPhysicianBadge.setVisibility(user.isPhysician()?View.VISIBLE:View.GONE);
    }

    /**
     * return the edited comment to the caller
     */
    private void fireResultIntent(){
        Intent resultIntent = new Intent();
        resultIntent.putExtra(EXTRA_COMMENT_ID, mCommentId);
        // The text is returned untrimmed; whitespace-only text passes the non-empty check.
        resultIntent.putExtra(EXTRA_COMMENT_TEXT, etPost.getText().toString());
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    private void updateShareButtonEnabled(){
        // TextUtils.isEmpty is true for null or zero-length text.
        btnShare.setEnabled(!TextUtils.isEmpty(etPost.getText()));
    }

    @Override
    public void onClick(View v) {
        if(v == imgBack){
            // Back calls onBackPressed without setting a result, so the caller receives
            // RESULT_CANCELED and no text.
            onBackPressed();
        } else if(v == btnShare){
            fireResultIntent();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateShareButtonEnabled();
    }
}
