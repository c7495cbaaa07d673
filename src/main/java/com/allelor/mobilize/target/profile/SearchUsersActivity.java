/*
 * Lets the user type a query, sends it to the user search service on submit, and lists the results
 * through SearchAdapter, acting as that adapter's listener. A submit shows the spinner. Success
 * fills the list and failure empties it, and both hide the spinner. A follow toggle marks the user
 * as processing, calls the follow or unfollow service, and on success upserts that user into Realm
 * and edits the current user's following list in one transaction before clearing the mark. The
 * Realm opened in initViews is closed in onDestroy.
 */
package com.allelor.mobilize.target.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.community.ProfileActivity;
import com.allelor.mobilize.target.realm.User;
import com.allelor.mobilize.target.utils.RealmHandler;
import com.allelor.mobilize.target.webservices.TargetWebCallback;
import com.allelor.mobilize.target.webservices.UserDispatcher;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitUser;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

public class SearchUsersActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, TargetWebCallback<List<RetrofitUser>>, SearchAdapter.FollowSearchListener {
    private Toolbar toolbar;
    private SearchView searchView;
    private RecyclerView recyclerView;
    private ProgressBar loading;
    private SearchAdapter adapter;
    private Realm realm;
    /**
     * Realm-managed current user whose following list the follow callbacks edit; the adapter
     * receives its own lookup of the current user from the same Realm.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_users);
        findViews();
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pushes an openScreen event to the Tag Manager data layer each time the screen becomes
        // visible, not only on first creation.
        DataLayer mDataLayer = TagManager.getInstance(this).getDataLayer();
        mDataLayer.push(DataLayer.mapOf("event", "openScreen",
                "screenName", "Search Users"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this point the Realm must not be used, which is why the follow success callbacks
        // check whether the activity is destroyed first.
        realm.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search_users_menu, menu);

        MenuItem myActionMenuItem = menu.findItem(R.id.action_search);

        // searchView is only assigned here, and query callbacks can only come from this view, so
        // onQueryTextSubmit always finds it set.
        searchView = (SearchView) myActionMenuItem.getActionView();
        searchView.setOnQueryTextListener(this);
        // Keeps the search field expanded instead of collapsing it to an icon.
        searchView.setIconifiedByDefault(false);
        searchView.requestFocus();

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case android.R.id.home:
                // The toolbar up arrow behaves like the back button.
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        loading = (ProgressBar) findViewById(R.id.loading);
    }


    private void initViews() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        realm = RealmHandler.getInstance(this);
        user = RealmHandler.getCurrentUser(realm);
        adapter = new SearchAdapter(this, RealmHandler.getCurrentUser(realm));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The spinner starts hidden until a query is submitted.
        showLoading(false);

    }

    public void showLoading(boolean show){
        loading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public boolean isLoading(){
        // Reads the spinner's visibility, so it is true from submit until the search callback
        // hides it.
        return loading.getVisibility() == View.VISIBLE;
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        UserDispatcher.searchUsers(getApplicationContext(), query, this);
        // Dropping focus from the field after submitting keeps a second submit from firing until
        // the user edits the query again.
        searchView.clearFocus();
        showLoading(true);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves typing to the SearchView's default handling; no search starts
        // before submit.
        return false;
    }

    @Override
    public void targetSuccess(List<RetrofitUser> retrofitUsers) {
        adapter.setItems(retrofitUsers);
        showLoading(false);
    }

    @Override
    public void targetFailure(int errorCode, @Nullable RetrofitError error) {
        // A failure clears old results instead of leaving them on screen.
        adapter.setItems(new ArrayList<RetrofitUser>());
        showLoading(false);
    }

    @Override
    public void follow(boolean follow, final RetrofitUser followUser) {
        if(follow) {
            // Marked before the request so the row's toggle is disabled until a callback removes
            // the mark.
            adapter.addProcessing(followUser);
            UserDispatcher.addFollow(getApplicationContext(), followUser.getId(), new TargetWebCallback<Object>() {
                @Override
                public void targetSuccess(Object o) {
                    // The screen was left before the answer came: its Realm is closed.
                    if (getSupportFragmentManager().isDestroyed()) return;
                    realm.beginTransaction();
                    // copyToRealmOrUpdate upserts by primary key and returns the managed object,
                    // so the contains check compares it against managed entries.
                    User followUserRealm = realm.copyToRealmOrUpdate(followUser.toRealmObject(realm));
                    // Skipping an existing entry keeps the following list free of duplicates when
                    // a follow succeeds twice.
                    if (!user.getFollowing().contains(followUserRealm)) {
                        user.getFollowing().add(followUserRealm);
                    }
                    realm.commitTransaction();
                    // Clearing the mark rebinds the rows, so the toggle is re-enabled and re-read
                    // from the updated following list.
                    adapter.removeProcessing(followUser);
                }

                @Override
                public void targetFailure(int errorCode, @Nullable RetrofitError error) {
                    // No Realm change on failure, and the rebind from removeProcessing resets the
                    // toggle to the stored following state, undoing the user's tap.
                    adapter.removeProcessing(followUser);

                }
            });
        }else{
            adapter.addProcessing(followUser);
            UserDispatcher.removeFollow(getApplicationContext(), followUser.getId(), new TargetWebCallback<Object>() {
                @Override
                public void targetSuccess(Object o) {
                    // The same destroyed-screen guard as the follow branch, because the callback
                    // below writes to the closed Realm otherwise.
                    if (getSupportFragmentManager().isDestroyed()) return;
                    realm.beginTransaction();
                    User followUserRealm = realm.copyToRealmOrUpdate(followUser.toRealmObject(realm));
                    if (user.getFollowing().contains(followUserRealm)) {
                        user.getFollowing().remove(followUserRealm);
                    }
                    realm.commitTransaction();
                    adapter.removeProcessing(followUser);
                }

                @Override
                public void targetFailure(int errorCode, @Nullable RetrofitError error) {
                    // This path touches only the adapter and not Realm, so it needs no destroyed
                    // check.
                    adapter.removeProcessing(followUser);

                }
            });
        }
    }

    @Override
    public void userClicked(RetrofitUser user) {
        // Saves the tapped user locally before the profile screen opens, because only the id is
        // passed in the intent extra.
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(user.toRealmObject(realm));
        realm.commitTransaction();

        Intent intent = new Intent(getApplicationContext(), ProfileActivity.class);
        intent.putExtra(ProfileActivity.USER_ID, user.getId());
        startActivity(intent);
    }
}
