/*
 * Lists the followers and followed users of one person and lets the signed-in user follow or
 * unfollow them. The person is given by the USER_ID extra, or is the signed-in user when the extra
 * is absent. ConnectionsAdapter draws the rows and calls back into follow and profileClick. A
 * follow request marks the row as processing and, on success, writes the change into the signed-in
 * user's following list in a Realm transaction. That commit, like any other on this Realm, fires
 * onChange, which rebuilds and redraws the list; the Realm opened in onCreate lives until
 * onDestroy.
 */
package com.allelor.mobilize.target.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.community.ProfileActivity;
import com.allelor.mobilize.target.realm.User;
import com.allelor.mobilize.target.utils.RealmHandler;
import com.allelor.mobilize.target.utils.SharedPreferencesHandler;
import com.allelor.mobilize.target.webservices.TargetWebCallback;
import com.allelor.mobilize.target.webservices.UserDispatcher;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import io.realm.Realm;
import io.realm.RealmChangeListener;

import retrofit.RetrofitError;

public class ConnectionsActivity extends AppCompatActivity implements ConnectionsAdapter.ConnectionsListener , RealmChangeListener {

    private Toolbar toolbar;
    private RecyclerView recyclerView;

    private Realm realm;
    private User user;
    /**
     * user is the person whose connections are shown; currentUser is the signed-in user, whose
     * following list decides each toggle and receives follow changes.
     */
    private User currentUser;

    public static final String USER_ID = "userId";
    private ConnectionsAdapter adapter;
    /**
     * True when the shown list is the signed-in user's own; only then is the search menu inflated.
     */
    private boolean isCurrentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connections);

        realm = RealmHandler.getInstance(this);
        String userId = getIntent().getStringExtra(USER_ID);
        if (userId == null){
            userId = SharedPreferencesHandler.getCurrentUser();
        }

        // Compared with the stored id, so an extra carrying the signed-in user's own id also
        // counts as their own list.
        isCurrentUser = userId.equals(SharedPreferencesHandler.getCurrentUser());

        user = realm.where(User.class).equalTo("id" ,userId).findFirst();
        currentUser = RealmHandler.getCurrentUser(realm);

        // Registered on the whole Realm rather than one object, so any commit on this instance
        // reaches onChange.
        realm.addChangeListener(this);

        findViews();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed before the Realm it belongs to is closed.
        realm.removeChangeListener(this);
        realm.close();
    }

    private void findViews() {
        toolbar = ((Toolbar)findViewById(R.id.toolbar));
        recyclerView = ((RecyclerView)findViewById(R.id.recyclerView));
    }

    private void initViews() {
        setSupportActionBar(toolbar);

        // Shows the up arrow, which arrives as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ConnectionsAdapter(this , user , currentUser);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isCurrentUser) {
            getMenuInflater().inflate(R.menu.connections_menu, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id){
            case android.R.id.home:
                this.onBackPressed();
                break;
            case R.id.search:
                Intent intent = new Intent(this , SearchUsersActivity.class);
                startActivity(intent);
                break;

        }

        // Handled items still fall through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void follow(boolean follow, final User followUser) {
        // follow is the toggle's new checked state: true to follow, false to unfollow.
        if (follow){
            // Disables this user's toggle until either callback clears the mark.
            adapter.addProcessing(followUser);
            UserDispatcher.addFollow(getApplicationContext(), followUser.getId(), new TargetWebCallback<Object>() {
                @Override
                public void targetSuccess(Object o) {
                    // The screen was left before the answer came: its Realm is closed.
                    if (getSupportFragmentManager().isDestroyed()) return;
                    realm.beginTransaction();
                    // The contains check keeps the user from being added twice when already
                    // listed.
                    if (!currentUser.getFollowing().contains(followUser)){
                        currentUser.getFollowing().add(followUser);
                    }
                    // This commit fires onChange, which rebuilds the rows before the processing
                    // mark is cleared below.
                    realm.commitTransaction();
                    adapter.removeProcessing(followUser);
                }

                @Override
                public void targetFailure(int errorCode, @Nullable RetrofitError error) {
                    // Only the processing mark is cleared; the Realm is left unchanged.
                    adapter.removeProcessing(followUser);
                }
            });
        } else {
            adapter.addProcessing(followUser);
            UserDispatcher.removeFollow(getApplicationContext(), followUser.getId(), new TargetWebCallback<Object>() {
                @Override
                public void targetSuccess(Object o) {
                    // Same guard as in the follow branch.
                    if (getSupportFragmentManager().isDestroyed()) return;
                    realm.beginTransaction();
                    // Removes only when present, so a repeated unfollow leaves the list untouched.
                    if (currentUser.getFollowing().contains(followUser)){
                        currentUser.getFollowing().remove(followUser);
                    }
                    realm.commitTransaction();
                    adapter.removeProcessing(followUser);
                }

                @Override
                public void targetFailure(int errorCode, @Nullable RetrofitError error) {
                    adapter.removeProcessing(followUser);
                }
            });
        }
    }

    @Override
    public void profileClick(User user) {
        // Opens the tapped user's profile, passing only the id.
        Intent intent = new Intent(getApplicationContext(), ProfileActivity.class);
        intent.putExtra(ProfileActivity.USER_ID, user.getId());
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pushes an openScreen event to the Tag Manager data layer each time the screen starts.
        DataLayer mDataLayer = TagManager.getInstance( this ).getDataLayer();
        mDataLayer.push(DataLayer.mapOf(
                "event" , "openScreen",
                "screenName" , "Connections"));
    }

    @Override
    public void onChange(Object element) {
        // Falls back to the signed-in user when the shown user was not found; only this field
        // changes, because the adapter keeps the user it was built with.
        if (user == null){
            user = RealmHandler.getCurrentUser(realm);
        }
        // The list is rebuilt from Realm first, then every row is redrawn.
        adapter.generateItemsList();
        adapter.notifyDataSetChanged();
    }
}
