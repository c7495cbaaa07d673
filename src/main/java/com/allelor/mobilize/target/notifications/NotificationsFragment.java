/*
 * Shows the current user's notifications from Realm, newest first, in a pull-to-refresh list, and
 * fetches fresh and older pages from the notifications web service. onCreate opens Realm and a
 * live sorted query with a change listener, and that listener reruns the adapter and the
 * empty-state layout on each change. onCreateView builds the views around that query, so it
 * depends on onCreate having run first, and it requests the new feed. Successful fetches and each
 * resume mark every unread row as read and clear the app badge. While resumed, a push broadcast
 * triggers an automatic refresh; onPause removes that receiver, and onDestroy drops the listener
 * and closes Realm.
 */
package com.allelor.mobilize.target.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.community.CommentsActivity;
import com.allelor.mobilize.target.community.ProfileActivity;
import com.allelor.mobilize.target.realm.Notification;
import com.allelor.mobilize.target.realm.User;
import com.allelor.mobilize.target.utils.LoadMoreAdapter;
import com.allelor.mobilize.target.utils.RealmHandler;
import com.allelor.mobilize.target.utils.ViewUtils;
import com.allelor.mobilize.target.webservices.NotificationsDispatcher;
import com.allelor.mobilize.target.webservices.TargetWebCallback;
import com.allelor.mobilize.target.webservices.retrofitobjects.NotificationsResponse;
import com.pushwoosh.BasePushMessageReceiver;
import com.pushwoosh.PushManager;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import retrofit.RetrofitError;

public class NotificationsFragment extends Fragment implements
        LoadMoreAdapter.OnLoadMoreListener,
        NotificationsAdapter.NotificationAdapterListener, PtrHandler, View.OnClickListener {

    private static final String TAG = "NotificationsFragment";
    /**
     * Opened in onCreate and closed in onDestroy; user and notifications belong to it and cannot
     * be used after close.
     */
    private Realm realm;
    private User user;

    private RecyclerView recyclerView;
    private NotificationsAdapter adapter;
    private View rootView;

    private View refreshView;
    private PtrFrameLayout ptrFrameLayout;

    /**
     * Set only by the first successful new-feed answer; until then onLoadMore fetches nothing,
     * because no server cursor exists yet.
     */
    private boolean initialLoaded = false;
    /**
     * Milliseconds the spinner stays visible after a successful feed; a failed fetch hides it at
     * once.
     */
    private static final long DELAY_HIDE_LOADING_NEW_FEED = 2000;
    /**
     * Live results sorted by date descending, so the last element is the oldest and serves as the
     * paging cursor in onLoadMore.
     */
    private RealmResults<Notification> notifications;
    private LinearLayout llNoNotifications;
    private ProgressBar progressBarNoNotifications;
    private Button btnRefresh;
    /**
     * Saved in onAttach and used by markNotificationsAsRead for the push badge and the read-all
     * request.
     */
    private Context context;

    /**
     * Fires after Realm data under the query changes, for example after the read flags are
     * committed, keeping rows and the empty view in step.
     */
    private RealmChangeListener<RealmResults<Notification>> notificationsChangeListener =
            new RealmChangeListener<RealmResults<Notification>>() {
                @Override
                public void onChange(RealmResults<Notification> element) {
                    adapter.notifyDataSetChanged();
                    setNotificationsListAppearance();
                }
            };
    /**
     * Paging answer: an empty page stops further load-more requests, and any non-empty page allows
     * another. For example, a page of 0 items calls setShouldLoad(false).
     */
    private TargetWebCallback<NotificationsResponse> loadMoreListener =
            new TargetWebCallback<NotificationsResponse>() {
                @Override
                public void targetSuccess(NotificationsResponse notificationsResponse) {
                    adapter.setLoading(false);
                    if (notificationsResponse.getNotifications().size() == 0) {
                        adapter.setShouldLoad(false);
                    } else {
                        adapter.setShouldLoad(true);
                    }
                    markNotificationsAsRead();
                }

                @Override
                public void targetFailure(int targetErrorCode, @Nullable RetrofitError retrofitError) {
                    adapter.setLoading(false);
                    // getContext() is null once the fragment is detached, so the snackbar is shown
                    // only while it is attached.
                    if (getContext() != null) {
                        ViewUtils.makeSnackbar(rootView, R.string.no_internet)
                                .show();
                    }
                }
            };
    /**
     * Answer to a full refresh, used by the first load, a pull, a push and the refresh button. A
     * page shorter than DEFAULT_NOTIFICATIONS_LIMIT means nothing older exists, so load-more is
     * switched off.
     */
    private TargetWebCallback<NotificationsResponse> newNotificationFeedCallback =
            new TargetWebCallback<NotificationsResponse>() {
                @Override
                public void targetSuccess(NotificationsResponse notificationsResponse) {
                    ptrFrameLayout.refreshComplete();
                    initialLoaded = true;
                    if (notificationsResponse.getNotifications().size() < NotificationsDispatcher.DEFAULT_NOTIFICATIONS_LIMIT) {
                        adapter.setShouldLoad(false);
                    } else {
                        adapter.setShouldLoad(true);
                    }
                    markNotificationsAsRead();
                    // Keeps the spinner showing a little longer after success before hiding it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBarNoNotifications.setVisibility(View.INVISIBLE);
                        }
                    }, DELAY_HIDE_LOADING_NEW_FEED);
                }

                @Override
                public void targetFailure(int targetErrorCode, @Nullable RetrofitError retrofitError) {
                    ptrFrameLayout.refreshComplete();
                    progressBarNoNotifications.setVisibility(View.INVISIBLE);
                    if (getContext() != null) {
                        ViewUtils.makeSnackbar(rootView, R.string.no_internet)
                                .show();
                    }
                }
            };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        realm = RealmHandler.getInstance(getContext());
        // A current user must exist in Realm, since its notifications are queried on the next
        // line.
        user = RealmHandler.getCurrentUser(realm);
        notifications = user.getNotifications().where().findAll().sort("date", Sort.DESCENDING);
        // The listener is removed in onDestroy before Realm closes, so there is one registration
        // per fragment instance.
        notifications.addChangeListener(notificationsChangeListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        notifications.removeChangeListener(notificationsChangeListener);
        realm.close();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_notifications, container, false);
        findViews(rootView);
        initViews();

        // The spinner appears only when nothing is cached; otherwise cached rows stay visible
        // while the fetch runs.
        if (notifications.size() == 0) {
            progressBarNoNotifications.setVisibility(View.VISIBLE);
        }
        // Runs on every view creation, including when the view is rebuilt for the same fragment.
        NotificationsDispatcher.getNewNotificationsFeed(getContext(), newNotificationFeedCallback);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        registerPushReceiver();
        // Marks rows as read each time the screen returns to the foreground, not only after
        // fetches.
        markNotificationsAsRead();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterPushReceiver();
    }

    private void findViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        ptrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.ptrFrame);
        // Inflated with no parent because it becomes the pull header in initViews.
        refreshView = LayoutInflater.from(getContext())
                .inflate(R.layout.notifications_refresh_view, null);

        llNoNotifications = (LinearLayout) view.findViewById(R.id.llNoNotifications);
        progressBarNoNotifications = (ProgressBar) view.findViewById(R.id.progressBarNoNotifications);
        btnRefresh = (Button) view.findViewById(R.id.btnRefresh);
    }

    private void initViews() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter gets the live results themselves, so rows added to Realm appear when the
        // change listener notifies it.
        adapter = new NotificationsAdapter(this, recyclerView, notifications, this);
        recyclerView.setAdapter(adapter);

        ptrFrameLayout.setHeaderView(refreshView);
        ptrFrameLayout.setPullToRefresh(true);
        ptrFrameLayout.setEnabled(true);
        ptrFrameLayout.setPtrHandler(this);
        // Horizontal drags do not start a pull, so sideways gestures reach other views.
        ptrFrameLayout.disableWhenHorizontalMove(true);

        btnRefresh.setOnClickListener(this);

        setNotificationsListAppearance();
    }

    /**
     * An empty list hides the list and the spinner and shows the empty view with its refresh
     * button; a non-empty list shows the list.
     */
    private void setNotificationsListAppearance() {
        if (notifications.size() > 0) {
            ptrFrameLayout.setVisibility(View.VISIBLE);
            llNoNotifications.setVisibility(View.GONE);
        } else {
            progressBarNoNotifications.setVisibility(View.INVISIBLE);
            ptrFrameLayout.setVisibility(View.GONE);
            llNoNotifications.setVisibility(View.VISIBLE);
        }
    }

    private void markNotificationsAsRead() {
        // A web answer arriving after onDestroy closed the Realm (and the fragment left) marks
        // nothing.
        if (getContext() == null) {
            return;
        }
        List<String> notificationIds = new LinkedList<>();
        // Realm writes need a transaction; the commit triggers the change listener, which
        // refreshes the visible rows.
        realm.beginTransaction();
        for (Notification notification : notifications) {
            if (!notification.isRead()) {
                notificationIds.add(notification.getId());
                notification.setRead(true);
            }
        }
        realm.commitTransaction();

        PushManager instance = PushManager.getInstance(context);
        // A failure to reset the badge is only logged, so the read-all request below still goes
        // out.
        try {
            instance.setBadgeNumber(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null callback means the server's answer is not handled here.
        NotificationsDispatcher.readAllNotifications(context, null);
    }

    private void registerPushReceiver() {
        // The action and the required permission are both built from the package name, so only
        // senders holding that permission reach the receiver.
        IntentFilter intentFilter = new IntentFilter(getContext().getPackageName() + ".action.PUSH_MESSAGE_RECEIVE");
        getContext().registerReceiver(pushBroadcastReceiver, intentFilter, getContext().getPackageName() + ".permission.C2D_MESSAGE", null);
    }

    private void unregisterPushReceiver() {
        // Pairs with the registration in onResume; each pause removes exactly the receiver added
        // by the matching resume.
        getContext().unregisterReceiver(pushBroadcastReceiver);
    }

    /**
     * Each push received while resumed starts a pull refresh, which calls onRefreshBegin and
     * fetches the new feed.
     */
    private BroadcastReceiver pushBroadcastReceiver = new BasePushMessageReceiver() {
        @Override
        protected void onMessageReceive(Intent intent) {
            ptrFrameLayout.autoRefresh();
        }
    };

    @Override
    public void notificationClicked(Notification notification) {
        // Types 0 to 2 open the post's comments; without a post (deleted since) they do nothing.
        // Type 3 opens the sender's profile. Other types do nothing.
        if (notification.getType() <= 2 && notification.getPost() == null) {
            return;
        }
        switch (notification.getType()) {
            case 0: {
                Intent intent = new Intent(getContext(), CommentsActivity.class);
                intent.putExtra(CommentsActivity.EXTRA_POST_ID, notification.getPost().getPostId());
                startActivity(intent);
                break;
            }
            case 1: {
                Intent intent = new Intent(getContext(), CommentsActivity.class);
                intent.putExtra(CommentsActivity.EXTRA_POST_ID, notification.getPost().getPostId());
                startActivity(intent);
                break;
            }
            case 2: {
                Intent intent = new Intent(getContext(), CommentsActivity.class);
                intent.putExtra(CommentsActivity.EXTRA_POST_ID, notification.getPost().getPostId());
                startActivity(intent);
                break;
            }
            case 3: {
                Intent intent = new Intent(getContext(), ProfileActivity.class);
                intent.putExtra(ProfileActivity.USER_ID, notification.getUser().getId());
                startActivity(intent);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void profileClicked(Notification notification) {
        Intent intent = new Intent(getContext(), ProfileActivity.class);
        intent.putExtra(ProfileActivity.USER_ID, notification.getUser().getId());
        startActivity(intent);
    }

    @Override
    public void onLoadMore() {
        // Before the first feed has loaded, the loading flag is simply cleared so the adapter can
        // ask again later.
        if (initialLoaded) {
            // The date of the oldest row shown is the cursor for the next older page; this needs
            // at least one row in the list.
            Date minDate = notifications.get(notifications.size() - 1).getDate();
            NotificationsDispatcher.getNotifications(getContext(), NotificationsDispatcher.DEFAULT_NOTIFICATIONS_LIMIT, minDate,
                    loadMoreListener);
        } else {
            adapter.setLoading(false);
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull is allowed when the list is not visible, or when the list is scrolled to its top
        // and can be pulled down.
        return recyclerView.getVisibility() != View.VISIBLE
                || PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, recyclerView, refreshView);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // newNotificationFeedCallback ends the pull with refreshComplete on both success and
        // failure.
        NotificationsDispatcher.getNewNotificationsFeed(getContext(), newNotificationFeedCallback);
    }

    @Override
    public void onClick(View v) {
        // The refresh button in the empty view shows the spinner again and requests the same feed
        // as a pull.
        if (v == btnRefresh) {
            progressBarNoNotifications.setVisibility(View.VISIBLE);
            NotificationsDispatcher.getNewNotificationsFeed(getContext(),
                    newNotificationFeedCallback);
        }
    }

}
