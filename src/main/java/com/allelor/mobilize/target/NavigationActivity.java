package com.allelor.mobilize.target;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.allelor.mobilize.target.community.CommunityFragment;
import com.allelor.mobilize.target.docfinder.DocFinderFragment;
import com.allelor.mobilize.target.feedback.FeedbackFragment;
import com.allelor.mobilize.target.intro.ContinueAsActivity;
import com.allelor.mobilize.target.intro.IntroActivity;
import com.allelor.mobilize.target.notifications.NotificationsFragment;
import com.allelor.mobilize.target.profile.ProfileFragment;
import com.allelor.mobilize.target.realm.User;
import com.allelor.mobilize.target.settings.PhysicianSettingsActivity;
import com.allelor.mobilize.target.settings.SettingsFragment;
import com.allelor.mobilize.target.tutorial.CommunityTutorialActivity;
import com.allelor.mobilize.target.tutorial.NavDrawerTutorialActivity;
import com.allelor.mobilize.target.utils.BasicMenuAdapter;
import com.allelor.mobilize.target.utils.BasicMenuItem;
import com.allelor.mobilize.target.utils.RealmHandler;
import com.allelor.mobilize.target.utils.SharedPreferencesHandler;
import com.allelor.mobilize.target.webservices.NotificationsDispatcher;
import com.allelor.mobilize.target.webservices.TargetWebListener;
import com.pushwoosh.PushManager;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher and the home screen. On start it reads the app state: a first run goes to the
 * intro, a logged-out user to the patient/physician choice, and a logged-in user stays here. The
 * home is a drawer whose rows swap the fragment shown under the toolbar; the last rows open the
 * physician settings (physicians only) and log out.
 */
public class NavigationActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private static final String KEY_SELECTED = "selectedItem";
    private static final String FRAGMENT_TAG = "navigationFragment";

    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private ActionBarDrawerToggle drawerToggle;

    private Realm realm;
    private User user;

    /** The drawer rows, in order; the titles double as the toolbar titles. */
    private final List<BasicMenuItem> items = new ArrayList<>();
    private int selectedItem = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Class<?> start = null;
        int appState = SharedPreferencesHandler.getAppState();
        if (appState == SharedPreferencesHandler.APP_STATE_FIRST_RUN) {
            start = IntroActivity.class;
        } else if (appState == SharedPreferencesHandler.APP_STATE_LOGGED_OUT) {
            start = ContinueAsActivity.class;
        } else {
            realm = RealmHandler.getInstance(this);
            user = RealmHandler.getCurrentUser(realm);
            if (user == null) {
                // Logged in, but the user's data is gone: log in again.
                realm.close();
                realm = null;
                SharedPreferencesHandler.setAppState(SharedPreferencesHandler.APP_STATE_LOGGED_OUT);
                start = ContinueAsActivity.class;
            }
        }
        if (start != null) {
            startActivity(new Intent(this, start));
            finish();
            return;
        }

        setContentView(R.layout.activity_navigation);
        findViews();
        initViews();

        PushManager.getInstance(this).registerForPushNotifications();
        NotificationsDispatcher.register(getApplicationContext(), null);

        if (savedInstanceState != null) {
            selectedItem = savedInstanceState.getInt(KEY_SELECTED, 0);
            setTitle(items.get(selectedItem).text);
        } else {
            showItem(0);
            if (!SharedPreferencesHandler.isTutorialCommunityShown()) {
                startActivity(new Intent(this, CommunityTutorialActivity.class));
            }
            if (!SharedPreferencesHandler.isTutorialNavDrawerShown()) {
                startActivity(new Intent(this, NavDrawerTutorialActivity.class));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (realm != null) {
            realm.close();
        }
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        drawerList = (ListView) findViewById(R.id.drawerList);
    }

    private void initViews() {
        setSupportActionBar(toolbar);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        // Rows 0-5 are fragments; showItem and onItemClick rely on this order.
        items.add(new BasicMenuItem(R.drawable.shape_comment, R.string.navigation_community));
        items.add(new BasicMenuItem(R.drawable.person_icon, R.string.navigation_profile));
        items.add(new BasicMenuItem(R.drawable.notification_comment, R.string.navigation_notifications));
        items.add(new BasicMenuItem(R.drawable.location_icon, R.string.navigation_doc_finder));
        items.add(new BasicMenuItem(R.drawable.heart, R.string.navigation_feedback));
        items.add(new BasicMenuItem(R.drawable.settings_personal_info, R.string.navigation_settings));
        if (user.isPhysician()) {
            items.add(new BasicMenuItem(R.drawable.lock_icon_gray, R.string.navigation_physician_settings));
        }
        items.add(new BasicMenuItem(R.drawable.lock_icon, R.string.navigation_logout));

        drawerList.setAdapter(new BasicMenuAdapter(items));
        drawerList.setOnItemClickListener(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_SELECTED, selectedItem);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle opens the drawer from the toolbar's navigation icon; other items (such as
        // the doctor finder's search) go on to the fragments.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        drawerLayout.closeDrawer(GravityCompat.START);
        int text = items.get(position).text;
        if (text == R.string.navigation_physician_settings) {
            Intent intent = new Intent(this, PhysicianSettingsActivity.class);
            intent.putExtra(PhysicianSettingsActivity.CLOSEABLE, true);
            startActivity(intent);
        } else if (text == R.string.navigation_logout) {
            logout();
        } else if (position != selectedItem) {
            showItem(position);
        }
    }

    /**
     * Shows the fragment of drawer row 0-5 and titles the toolbar after it.
     */
    public void showItem(int position) {
        Fragment fragment;
        switch (position) {
            case 1:
                fragment = new ProfileFragment();
                break;
            case 2:
                fragment = new NotificationsFragment();
                break;
            case 3:
                fragment = new DocFinderFragment();
                break;
            case 4:
                fragment = new FeedbackFragment();
                break;
            case 5:
                fragment = new SettingsFragment();
                break;
            default:
                fragment = new CommunityFragment();
                break;
        }
        selectedItem = position;
        drawerList.setItemChecked(position, true);
        setTitle(items.get(position).text);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, FRAGMENT_TAG)
                .commit();
    }

    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
    }

    private void logout() {
        // Outstanding callbacks are dropped first; the log-out request then unregisters this
        // device for push.
        TargetWebListener.cancelAll();
        NotificationsDispatcher.logout(getApplicationContext(), null);
        SharedPreferencesHandler.setAppState(SharedPreferencesHandler.APP_STATE_LOGGED_OUT);
        Intent intent = new Intent(getApplicationContext(), ContinueAsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of fragments' own requests are routed back to them by the support library.
        super.onActivityResult(requestCode, resultCode, data);
        // A request a fragment started through this activity (such as a location settings
        // resolution) carries no fragment index, so it is handed to the shown fragment here.
        Fragment fragment = getCurrentFragment();
        if ((requestCode & 0xffff0000) == 0 && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
