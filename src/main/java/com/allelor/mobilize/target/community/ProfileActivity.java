/*
 * Shows a member's community profile: a collapsing header with picture, country, connection count
 * and follow, block and report actions, with a ProfileFragment below. The profiled user is either
 * looked up in Realm by the id extra or, when a notification id extra is present, taken from that
 * notification once it is fetched. That fetch also marks the notification read and lowers the push
 * badge by one. Both paths then set the current-user state, register a Realm change listener that
 * redraws the header, build the views and start an info download whose handler callbacks clear the
 * loading flag. Follow, block and unblock requests go to the server, and follow results are
 * written to the local current user inside a Realm transaction.
 */
package com.allelor.mobilize.target.community;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.community.views.ProfileImageView;
import com.allelor.mobilize.target.customviews.CheckableButton;
import com.allelor.mobilize.target.profile.ConnectionsActivity;
import com.allelor.mobilize.target.profile.ProfileFragment;
import com.allelor.mobilize.target.realm.Enums;
import com.allelor.mobilize.target.realm.Notification;
import com.allelor.mobilize.target.realm.User;
import com.allelor.mobilize.target.utils.GetPhysicianInfoHandler;
import com.allelor.mobilize.target.utils.GetUserInfoHandler;
import com.allelor.mobilize.target.utils.RealmHandler;
import com.allelor.mobilize.target.utils.TargetConfirmationDialog;
import com.allelor.mobilize.target.utils.Utils;
import com.allelor.mobilize.target.utils.ViewUtils;
import com.allelor.mobilize.target.webservices.NotificationsDispatcher;
import com.allelor.mobilize.target.webservices.TargetWebCallback;
import com.allelor.mobilize.target.webservices.UserDispatcher;
import com.allelor.mobilize.target.webservices.retrofitobjects.ReportResponse;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.pushwoosh.PushManager;

import io.realm.Realm;
import io.realm.RealmChangeListener;

import retrofit.RetrofitError;

/**
 * Listens for clicks, Realm changes, the follow toggle, the popup menu, the confirmation dialogs
 * and both info handlers. Of the handler callbacks, only the overall success and failure methods
 * do anything, by clearing loading.
 */
public class ProfileActivity extends AppCompatActivity implements View.OnClickListener, RealmChangeListener, CompoundButton.OnCheckedChangeListener, PopupMenu.OnMenuItemClickListener, TargetConfirmationDialog.OnTargetDialogListener, GetUserInfoHandler.UserInfoListener, GetPhysicianInfoHandler.PhysicianInfoListener {
    /**
     * Intent extra key for the profiled user's id, read in onCreate when no notification id is
     * given.
     */
    public static String USER_ID = "userId";
    private String userId;
    /**
     * user is the profiled member and currentUser the signed-in one from RealmHandler. Both are
     * read and changed through the realm field, which onDestroy closes.
     */
    private User user, currentUser;
    private GetUserInfoHandler getUserInfoHandler;
    /**
     * True when the profile is the signed-in user's own. It hides follow and report and never
     * turns loading on.
     */
    private boolean isCurrentUser;
    private CoordinatorLayout rootView;
    private TextView tvUsername, tvCountry, tvConnections, tvToolbarTitle;
    private LinearLayout btnConnections, profileFadeLayout;
    private CheckableButton btnFollow;
    private ImageButton btnReportMenu;
    private Button btnBlocked;
    private ProfileImageView imgProfile;
    private TargetConfirmationDialog blockDialog, unblockDialog;
    private ProgressBar notificationLoading;
    /**
     * True while an info download or a block or unblock request is pending;
     * updateToolbarVisibility hides all three actions while it is set.
     */
    private boolean loading;
    private Realm realm;
    /**
     * 1 when the app bar is fully expanded and 0 when fully collapsed, computed in the offset
     * listener set up in initViews.
     */
    private float currentToolbarScrollPercentage;
    private Toolbar profileToolbar;
    private AppBarLayout profileAppBar;
    private CollapsingToolbarLayout profileCollapsingToolbar;
    private ImageView profileImgHeaderBackground, imgPhysicianBadge;
    private ProfileFragment fragment;
    /**
     * A non-null value selects the notification path in onCreate, where user stays null until the
     * fetch succeeds.
     */
    private String notificationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // Opened before any query and closed in onDestroy after the change listener is removed.
        realm = RealmHandler.getInstance(getApplicationContext());
        // Views must be found before initNavigation, which installs profileToolbar as the action
        // bar.
        findViews();
        initNavigation();
        notificationId = getIntent().getStringExtra("EXTRA_NOTIFICATION_ID");
        // The badge is lowered and the read request sent at once, without waiting for the fetch;
        // the read call passes no callback, so its result is ignored.
        if (notificationId != null) {
            showNotificationLoading(true);
            NotificationsDispatcher.getNotification(getApplicationContext(), notificationId, notificationCallback);
            decreaseNotificationsBadge();
            NotificationsDispatcher.readNotification(getApplicationContext(), notificationId, null);
        }
        else {
            userId = getIntent().getStringExtra(USER_ID);
            // Looks the user up by id in the local Realm.
            user = realm.where(User.class).equalTo("id", userId).findFirst();
            currentUser = RealmHandler.getCurrentUser(realm);
            // Ids are compared as strings, not as object references.
            isCurrentUser = user.getId().equals(currentUser.getId());
            // Added only once user is known; any commit on this Realm instance then calls
            // onChange, which redraws the header.
            realm.addChangeListener(this);
            initViews();

            // Physicians load doctor info, everyone else user info. Loading is switched on only
            // for another user whose needed parts are not yet downloaded, so one's own or a fully
            // cached profile shows its actions at once.
            if (user.isPhysician()) {
                UserDispatcher.getDoctorInfo(user.getId(), getApplicationContext(), null);
                GetPhysicianInfoHandler getDoctorInfoHandler = new GetPhysicianInfoHandler(getApplicationContext(), this);
                if (!isCurrentUser && !user.isSocialSettingsDownloaded()) {
                    setLoading(true);
                }
                getDoctorInfoHandler.getInfo(user.getId());
            } else {
                UserDispatcher.getUserInfo(getApplicationContext(), user.getId(), null);
                getUserInfoHandler = new GetUserInfoHandler(getApplicationContext(), this);
                // Any one of treatments, triggers or social settings not yet downloaded is enough
                // to show loading.
                if (!isCurrentUser && (!user.isTreatmentsDownloaded() || !user.isTriggersDownloaded() || !user.isSocialSettingsDownloaded())) {
                    setLoading(true);
                }
                getUserInfoHandler.getInfo(user.getId());
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pushes an openScreen event to the Tag Manager data layer each time the activity starts.
        DataLayer mDataLayer = TagManager.getInstance(this).getDataLayer();
        mDataLayer.push(DataLayer.mapOf("event", "openScreen", "screenName", "Other Profile"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed before closing so no change notification reaches a closed Realm.
        realm.removeChangeListener(this);
        realm.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the actions on every resume; the null-user case covers a notification still
        // being fetched.
        updateToolbarVisibility();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void initNavigation() {
        setSupportActionBar(profileToolbar);
        // The up arrow is handled in onOptionsItemSelected as a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void decreaseNotificationsBadge() {
        PushManager pushManager = PushManager.getInstance(this);
        int oldBadge = pushManager.getBadgeNumber();
        // Lowers the badge by one without going below zero: 3 becomes 2, and 0 stays 0.
        pushManager.setBadgeNumber((oldBadge > 0) ? oldBadge - 1 : 0);
    }

    private void findViews() {
        tvToolbarTitle = (TextView) findViewById(R.id.tvToolbarTitle);
        profileToolbar = (Toolbar) findViewById(R.id.profileToolbar);
        profileAppBar = (AppBarLayout) findViewById(R.id.profileAppBar);
        profileFadeLayout = (LinearLayout) findViewById(R.id.profileFadeLayout);
        profileImgHeaderBackground = (ImageView) findViewById(R.id.profileImgHeaderBackground);
        profileCollapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.profileCollapsingToolbar);
        tvUsername = (TextView) findViewById(R.id.tvUsername);
        tvCountry = (TextView) findViewById(R.id.tvCountry);
        imgProfile = (ProfileImageView) findViewById(R.id.imgProfile);
        imgPhysicianBadge = (ImageView) findViewById(R.id.imgPhysicianBadge);
        tvConnections = (TextView) findViewById(R.id.tvConnections);
        btnConnections = (LinearLayout) findViewById(R.id.btnConnections);
        btnFollow = (CheckableButton) findViewById(R.id.btnFollow);
        btnReportMenu = (ImageButton) findViewById(R.id.btnReportMenu);
        btnBlocked = (Button) findViewById(R.id.btnBlocked);
        notificationLoading = (ProgressBar) findViewById(R.id.loading);
        rootView = (CoordinatorLayout) findViewById(R.id.rootView);
    }

    /**
     * Needs user and currentUser already set; each of the two load paths calls it once.
     */
    private void initViews() {
        btnReportMenu.setOnClickListener(this);

        profileAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // getTotalScrollRange is positive and verticalOffset runs from 0 down to its
                // negative: with range 300, offset 0 gives 1, offset -150 gives 0.5 and offset
                // -300 gives 0.
                float totalScrollDistance = appBarLayout.getTotalScrollRange();
                currentToolbarScrollPercentage = (totalScrollDistance + verticalOffset) / totalScrollDistance;

                // The header text and background fade with the same fraction the title check uses.
                updateToolbarTitle();
                profileFadeLayout.setAlpha(currentToolbarScrollPercentage);
                profileImgHeaderBackground.setAlpha(currentToolbarScrollPercentage);
            }
        });

        btnConnections.setOnClickListener(this);

        btnFollow.setUnCheckedBackground(R.drawable.follow_profile_bg);
        btnFollow.setUnCheckedTextColor(R.color.target_white);
        // The initial check state comes from the local following list and is set before the
        // listener is attached, so it sends no follow request.
        btnFollow.setChecked(currentUser.getFollowing().contains(user));
        btnFollow.setOnCheckedChangeListener(this);

        btnBlocked.setOnClickListener(this);

        updateToolbarVisibility();

        // setLoading forwards to this fragment, so loading may only be switched on after this
        // point, which is why both load paths call initViews first.
        fragment = ProfileFragment.newInstance(user.getId());
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();

        updateProfileToolbar();

        // Both dialogs embed the username; onPositiveButtonClicked tells them apart by reference.
        blockDialog = TargetConfirmationDialog.newInstance(getString(R.string.block_title, user.getUsername()), getString(R.string.block_message, user.getUsername()), getString(R.string.block), getString(R.string.cancel));
        unblockDialog = TargetConfirmationDialog.newInstance(getString(R.string.unblock_title, user.getUsername()), getString(R.string.unblock_message, user.getUsername()), getString(R.string.unblock), getString(R.string.cancel));

        imgPhysicianBadge.setVisibility(user.isPhysician() ? View.VISIBLE : View.GONE);
    }

    private void updateToolbarVisibility() {
        // user is null while a notification is still being fetched or after that fetch failed, so
        // no action is offered.
        if (user == null) {
            btnFollow.setVisibility(View.GONE);
            btnReportMenu.setVisibility(View.GONE);
            btnBlocked.setVisibility(View.GONE);
        } else {
            // Follow needs another, unblocked user whose downloaded social settings allow
            // followers, and no pending load. Report needs another, unblocked user, and Blocked
            // needs a blocked one, so report and Blocked are never shown together.
            btnFollow.setVisibility((!isCurrentUser && !user.isBlocked() && user.getSocialSettings() != null && user.getSocialSettings().isAllowPeopleToFollowMe() && !loading) ? View.VISIBLE : View.GONE);
            btnReportMenu.setVisibility(((!isCurrentUser && !user.isBlocked() && !loading) ? View.VISIBLE : View.GONE));
            btnBlocked.setVisibility((user.isBlocked() && !loading) ? View.VISIBLE : View.GONE);
        }
    }

    private void updateToolbarTitle() {
        // The title appears only when the header is fully collapsed and is cleared at any other
        // offset.
        if (currentToolbarScrollPercentage == 0) {
            profileCollapsingToolbar.setTitle(user.getUsername());
        } else {
            profileCollapsingToolbar.setTitle("");
        }
    }

    private void updateProfileToolbar() {
        updateProfilePicture();
        tvUsername.setText(user.getUsername());

        // An unknown country code leaves the country text as it was.
        if (Enums.COUNTRY_STRINGS.containsKey(user.getCountryCode())) {
            tvCountry.setText(Enums.COUNTRY_STRINGS.get(user.getCountryCode()));
        }

        tvConnections.setText(String.valueOf(calculateConnections()));
    }

    /**
     * Counts the union of followers and followed users by id: every follower, plus each followed
     * user who is not also a follower. With followers {A, B} and following {B, C}, the result is 2
     * + 1 = 3.
     */
    private int calculateConnections() {
        int connections = user.getFollowers().size();

        for (User followedUser : user.getFollowing()) {
            boolean mutualFollow = false;
            for (User follower : user.getFollowers()) {
                if (followedUser.getId().equals(follower.getId())) {
                    mutualFollow = true;
                    break;
                }
            }
            if (!mutualFollow) {
                connections++;
            }
        }
        return connections;
    }

    private void updateProfilePicture() {
        Utils.loadUserProfileImage(user, imgProfile);
    }

    /**
     * Hides the toolbar actions and passes the state to the fragment.
     */
    public void setLoading(boolean loading) {
        // A block, unblock or info answer after onDestroy closed the Realm has nothing to show.
        if (getSupportFragmentManager().isDestroyed()) return;
        this.loading = loading;
        fragment.setLoading(loading);
        updateToolbarVisibility();
    }

    /**
     * Repeats onCreate's lookup path with the user taken from the fetched notification, then marks
     * that notification read locally.
     */
    public TargetWebCallback<Notification> notificationCallback = new TargetWebCallback<Notification>() {
        @Override
        public void targetSuccess(Notification notification) {
            // Left before the notification arrived: onDestroy has closed the Realm.
            if (getSupportFragmentManager().isDestroyed()) return;
            showNotificationLoading(false);
            // The user comes straight from the notification object rather than from a Realm query
            // by id.
            userId = notification.getUser().getId();
            user = notification.getUser();
            currentUser = RealmHandler.getCurrentUser(realm);
            isCurrentUser = user.getId().equals(currentUser.getId());
            realm.addChangeListener(ProfileActivity.this);
            initViews();

            if (user.isPhysician()) {
                UserDispatcher.getDoctorInfo(userId, getApplicationContext(), null);
                GetPhysicianInfoHandler getDoctorInfoHandler = new GetPhysicianInfoHandler(getApplicationContext(), ProfileActivity.this);
                if (!isCurrentUser && !user.isSocialSettingsDownloaded()) {
                    setLoading(true);
                }
                getDoctorInfoHandler.getInfo(user.getId());
            } else {
                UserDispatcher.getUserInfo(getApplicationContext(), user.getId(), null);
                getUserInfoHandler = new GetUserInfoHandler(getApplicationContext(), ProfileActivity.this);
                if (!isCurrentUser && (!user.isTreatmentsDownloaded() || !user.isTriggersDownloaded() || !user.isSocialSettingsDownloaded())) {
                    setLoading(true);
                }
                getUserInfoHandler.getInfo(user.getId());
            }

            // The read flag is written inside a transaction; committing it also fires the change
            // listener registered above, which redraws the header.
            realm.beginTransaction();
            notification.setRead(true);
            realm.commitTransaction();
        }

        @Override
        public void targetFailure(int errorCode, @Nullable RetrofitError error) {
            // On failure user stays null, so the actions stay hidden and only the snackbar
            // appears.
            showNotificationLoading(false);
            ViewUtils.makeSnackbar(rootView, R.string.something_went_wrong).show();
        }
    };

    private void showNotificationLoading(boolean b) {
        notificationLoading.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * Items come from block_report_menu: block opens its confirmation dialog, and report opens
     * ReportUserActivity with the profiled user's id under KEY_USER_ID.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.block:
                blockDialog.show(getSupportFragmentManager(), "blockUserDialog");
                return true;
            case R.id.report:
                Intent intent = new Intent(this, ReportUserActivity.class);
                intent.putExtra("KEY_USER_ID", user.getId());
                startActivity(intent);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference; the connections screen gets the profiled user's id under
        // the userId extra.
        if (v == btnConnections) {
            Intent follow = new Intent(this, ConnectionsActivity.class);
            follow.putExtra("userId", user.getId());
            startActivity(follow);
        } else if (v == btnReportMenu) {
            PopupMenu popup = new PopupMenu(this, btnReportMenu);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.block_report_menu, popup.getMenu());
            popup.setOnMenuItemClickListener(this);
            popup.show();
        } else if (v == btnBlocked) {
            unblockDialog.show(getSupportFragmentManager(), "unblockUserDialog");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The button stays disabled until the request answers, so taps cannot start overlapping
        // follow requests. A failure re-enables it and reverts the check state.
        btnFollow.setEnabled(false);
        if (isChecked) {
            UserDispatcher.addFollow(getApplicationContext(), user.getId(), new TargetWebCallback<Object>() {
                @Override
                public void targetSuccess(Object o) {
                    if (getSupportFragmentManager().isDestroyed()) return;
                    realm.beginTransaction();
                    // The contains check keeps the current user's following list from holding the
                    // same user twice; the commit fires onChange, which updates the connection
                    // count.
                    if (!currentUser.getFollowing().contains(user)) {
                        currentUser.getFollowing().add(user);
                    }
                    realm.commitTransaction();
                    btnFollow.setEnabled(true);
                }

                @Override
                public void targetFailure(int errorCode, @Nullable RetrofitError error) {
                    btnFollow.setEnabled(true);
                    btnFollow.setChecked(false);
                }
            });

        } else {
            UserDispatcher.removeFollow(getApplicationContext(), user.getId(), new TargetWebCallback<Object>() {
                @Override
                public void targetSuccess(Object o) {
                    if (getSupportFragmentManager().isDestroyed()) return;
                    realm.beginTransaction();
                    // Removal is skipped if the user is no longer in the list; as above, the
                    // commit triggers a header redraw.
                    if (currentUser.getFollowing().contains(user)) {
                        currentUser.getFollowing().remove(user);
                    }
                    realm.commitTransaction();
                    btnFollow.setEnabled(true);
                }

                @Override
                public void targetFailure(int errorCode, @Nullable RetrofitError error) {
                    btnFollow.setEnabled(true);
                    btnFollow.setChecked(true);
                }
            });
        }
    }

    @Override
    public void onPositiveButtonClicked(TargetConfirmationDialog dialog) {
        // Loading hides the actions until the block or unblock callback answers. Any dialog other
        // than blockDialog is treated as the unblock dialog.
        setLoading(true);
        if (dialog == blockDialog) {
            UserDispatcher.blockUser(getApplicationContext(), user.getId(), blockCallback);
        } else {
            UserDispatcher.unblockUser(getApplicationContext(), user.getId(), unblockCallback);
        }
    }

    /**
     * Both outcomes only clear loading. Which button shows afterwards still depends on
     * user.isBlocked(), which these callbacks do not change.
     */
    public TargetWebCallback<ReportResponse> blockCallback = new TargetWebCallback<ReportResponse>() {
        @Override
        public void targetSuccess(ReportResponse reportResponse) {
            setLoading(false);
        }

        @Override
        public void targetFailure(int errorCode, @Nullable RetrofitError error) {
            setLoading(false);
        }
    };

    /**
     * Same handling as blockCallback: success and failure both just end loading.
     */
    public TargetWebCallback<ReportResponse> unblockCallback = new TargetWebCallback<ReportResponse>() {
        @Override
        public void targetSuccess(ReportResponse reportResponse) {
            setLoading(false);
        }

        @Override
        public void targetFailure(int errorCode, @Nullable RetrofitError error) {
            setLoading(false);
        }
    };

    @Override
    public void onNegativeButtonClicked(TargetConfirmationDialog dialog) {
    }

    /**
     * Runs for every commit on this Realm, including the follow and read writes made here. It
     * refreshes the picture, name, country and count, but not which actions are visible.
     */
    @Override
    public void onChange(Object element) {
        updateProfileToolbar();
    }

    /**
     * The per-part callbacks are left empty; only userInfoSuccess and userInfoFailure act.
     */
    @Override
    public void getTreatmentsComplete() {

    }

    @Override
    public void getTriggersComplete() {

    }

    @Override
    public void getUserInfoComplete() {

    }

    @Override
    public void getSocialSettingsComplete() {

    }

    @Override
    public void getUserLanguagesComplete() {

    }

    /**
     * Fires when the user-info handler finishes; it clears loading, which shows the actions again.
     */
    @Override
    public void userInfoSuccess() {
        setLoading(false);
    }

    @Override
    public void userInfoFailure(int errorCode, @Nullable RetrofitError error) {
        // Loading is cleared even on failure, so the actions reappear using whatever data is
        // cached locally.
        setLoading(false);
        ViewUtils.makeSnackbar(rootView, R.string.no_internet).show();
    }

    /**
     * Empty like the user-info part callbacks; only the physician success and failure callbacks
     * clear loading.
     */
    @Override
    public void getPhysicianInfoComplete() {

    }

    @Override
    public void getPhysicianLanguagesComplete() {

    }

    /**
     * Physician counterpart of userInfoSuccess.
     */
    @Override
    public void physicianInfoSuccess() {
        setLoading(false);
    }

    @Override
    public void physicianInfoFailure(int errorCode, @Nullable RetrofitError error) {
        setLoading(false);
        ViewUtils.makeSnackbar(rootView, R.string.no_internet).show();
    }
}
