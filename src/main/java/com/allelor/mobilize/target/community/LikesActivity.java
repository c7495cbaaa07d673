/*
 * Lists the users who liked a post, leaving out blocked users, each with a follow control. The
 * post id comes from the intent, and the post and the current user are read from a Realm opened in
 * onCreate. LikesAdapter calls back through ConnectionsListener. follow marks the user as
 * processing in the adapter, sends the web request, and on success updates the current user's
 * following list in Realm. profileClick opens a profile, and onStart reports the screen to Tag
 * Manager.
 */
package com.allelor.mobilize.target.community;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.profile.ConnectionsAdapter;
import com.allelor.mobilize.target.profile.LikesAdapter;
import com.allelor.mobilize.target.realm.Post;
import com.allelor.mobilize.target.realm.User;
import com.allelor.mobilize.target.utils.RealmHandler;
import com.allelor.mobilize.target.webservices.TargetWebCallback;
import com.allelor.mobilize.target.webservices.UserDispatcher;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import io.realm.Realm;

import retrofit.RetrofitError;

public class LikesActivity extends AppCompatActivity implements ConnectionsAdapter.ConnectionsListener {
    /**
     * Intent extra key for the post id, which is matched against the Post field named postId.
     */
    public static final String POST_ID = "post_id";

    private User user;
    private Realm realm;
    private Post post;
    Toolbar toolbar;
    RecyclerView recycler;
    LikesAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_likes);

        String postId = getIntent().getStringExtra(POST_ID);

        realm = RealmHandler.getInstance(this);

        // findFirst yields null when no post matches, and initViews reads the post's likes without
        // a check, so the post must already be stored in Realm.
        post = realm.where(Post.class).equalTo("postId", postId).findFirst();
        user = RealmHandler.getCurrentUser(realm);

        findViews();
        initViews();
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        recycler = (RecyclerView) findViewById(R.id.recycler);
    }

    private void initViews() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's navigation icon behaves like the back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        recycler.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the post's likes filtered to users whose blocked field is false,
        // together with the current user.
        adapter = new LikesAdapter(this, user, post.getLikes().where().equalTo("blocked", false).findAll());
        recycler.setAdapter(adapter);
    }

    @Override
    public void follow(boolean follow, final User followUser) {
        if (follow) {
            adapter.addProcessing(followUser);
            UserDispatcher.addFollow(getApplicationContext(), followUser.getId(), new TargetWebCallback<Object>() {
                @Override
                public void targetSuccess(Object item) {
                    // The change to the following list runs in a write transaction. The contains
                    // check keeps followUser from being added twice.
                    realm.beginTransaction();
                    if (!user.getFollowing().contains(followUser)) {
                        user.getFollowing().add(followUser);
                    }
                    realm.commitTransaction();
                    adapter.removeProcessing(followUser);
                }

                @Override
                public void targetFailure(int errorCode, @Nullable RetrofitError retrofitError) {
                    // A failed request leaves Realm unchanged and only clears the processing mark.
                    adapter.removeProcessing(followUser);
                }
            });
        } else {
            adapter.addProcessing(followUser);
            UserDispatcher.removeFollow(getApplicationContext(), followUser.getId(), new TargetWebCallback<Object>() {
                @Override
                public void targetSuccess(Object item) {
                    realm.beginTransaction();
                    // Removes followUser only if present, so an already-unfollowed user is left
                    // untouched.
                    if (user.getFollowing().contains(followUser)) {
                        user.getFollowing().remove(followUser);
                    }
                    realm.commitTransaction();
                    adapter.removeProcessing(followUser);
                }

                @Override
                public void targetFailure(int errorCode, @Nullable RetrofitError retrofitError) {
                    adapter.removeProcessing(followUser);
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Report the screen view to Tag Manager
        DataLayer mDataLayer = TagManager.getInstance(this).getDataLayer();
        // Pushes an openScreen event with screenName Likes to the Tag Manager data layer each time
        // the activity starts.
        mDataLayer.push(DataLayer.mapOf("event","openScreen", "screenName","Likes"));
    }

    @Override
    public void profileClick(User user) {
        Intent profileIntent = new Intent(getApplicationContext(), ProfileActivity.class);
        profileIntent.putExtra(ProfileActivity.USER_ID, user.getId());
        startActivity(profileIntent);
    }
}
