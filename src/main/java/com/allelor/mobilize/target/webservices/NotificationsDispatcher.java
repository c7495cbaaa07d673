/*
 * Wraps the notification endpoints of WebApi in static calls that each send a request and answer
 * through a TargetWebListener, whose targetSuccess and targetFailure forward to the caller's
 * TargetWebCallback; every method here checks for null, so the callback may be null. The three
 * fetch methods also write to Realm. On success each opens an instance from RealmHandler, converts
 * each RetrofitNotification with toRealmObject, upserts it with copyToRealmOrUpdate and links it
 * to the current user's notification list inside one transaction, then commits and closes before
 * calling back. The mark-read calls, register and logout only forward the outcome and pass null on
 * success.
 */
package com.allelor.mobilize.target.webservices;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import com.allelor.mobilize.target.realm.Notification;
import com.allelor.mobilize.target.realm.User;
import com.allelor.mobilize.target.utils.ApiUtils;
import com.allelor.mobilize.target.utils.DateUtils;
import com.allelor.mobilize.target.utils.RealmHandler;
import com.allelor.mobilize.target.webservices.retrofitobjects.NotificationResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.NotificationsResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.ReadNotificationsRequest;
import com.allelor.mobilize.target.webservices.retrofitobjects.RegisterForNotificationsRequest;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitNotification;
import com.pushwoosh.PushManager;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import retrofit.RetrofitError;

/**
 * Static methods for notifications web services.
 */
public class NotificationsDispatcher {

    /**
     * Page size used by getNewNotificationsFeed; getNotifications takes its limit from the caller
     * instead.
     */
    public static final int DEFAULT_NOTIFICATIONS_LIMIT = 20;

    /** Register for push notifications. */
    public static void register(Context context, @Nullable final TargetWebCallback<Object> callback) {
        // The request is built from the context alone; on success the server body is dropped and
        // the callback gets null.
        RegisterForNotificationsRequest registerForNotificationsRequest = new RegisterForNotificationsRequest(context);
        WebApi.getWebApiInterface().registerForNotifications(registerForNotificationsRequest,
                new TargetWebListener<Object>(context) {
                    @Override
                    public void targetSuccess(Object objectResponse) {
                        if (callback != null) callback.targetSuccess(null);
                    }

                    @Override
                    public void targetFailure(int errorCode, @Nullable RetrofitError error) {
                        if (callback != null) callback.targetFailure(errorCode, error);
                    }
                });
    }


    /** Get a notification and save it into the logged in user. */
    public static void getNotification(final Context context, String notificationId, final TargetWebCallback<Notification> callback) {
        // Fetches one notification by id; the Realm write below runs only after TargetWebListener
        // has accepted the response body.
        WebApi.getWebApiInterface().getNotification(notificationId,
                new TargetWebListener<NotificationResponse>(context) {
                    @Override
                    public void targetSuccess(NotificationResponse notificationResponse) {
                        Realm realm = RealmHandler.getInstance(context);
                        User currentUser = RealmHandler.getCurrentUser(realm);
                        RetrofitNotification retrofitNotification = notificationResponse.getNotification();
                        // copyToRealmOrUpdate and the list add are writes, which Realm allows only
                        // inside an open transaction; toRealmObject is also handed this realm.
                        realm.beginTransaction();
                        Notification notification = retrofitNotification.toRealmObject(realm);
                        // copyToRealmOrUpdate matches on primary key, so a notification already
                        // stored is overwritten with the server's fields rather than inserted
                        // twice.
                        Notification realmNotification = realm.copyToRealmOrUpdate(notification);
                        // The add is skipped when contains reports the converted object is already
                        // in the user's list.
                        if (!currentUser.getNotifications().contains(notification)) {
                            currentUser.getNotifications().add(realmNotification);
                        }
                        realm.commitTransaction();
                        // The realm is closed before the callback, and the callback receives the
                        // converted object from toRealmObject, not the managed copy
                        // realmNotification.
                        realm.close();
                        if (callback != null) callback.targetSuccess(notification);
                    }

                    @Override
                    public void targetFailure(int errorCode, @Nullable RetrofitError error) {
                        if (callback != null) callback.targetFailure(errorCode, error);
                    }
                });
    }

    /** Get new notifications (reset logged in user's notifications). */
    public static void getNewNotificationsFeed(final Context context, final TargetWebCallback<NotificationsResponse> callback) {
        // Requests up to DEFAULT_NOTIFICATIONS_LIMIT (20) notifications, passing the current time,
        // formatted by ApiUtils.dateToString, as the date argument.
        WebApi.getWebApiInterface().getNotifications(DEFAULT_NOTIFICATIONS_LIMIT,
                ApiUtils.dateToString(new Date()),
                new TargetWebListener<NotificationsResponse>(context) {
                    @Override
                    public void targetSuccess(NotificationsResponse notificationsResponse) {
                        Realm realm = RealmHandler.getInstance(context);
                        User currentUser = RealmHandler.getCurrentUser(realm);
                        realm.beginTransaction();
                        // Swapping in an empty RealmList unlinks every earlier notification from
                        // the user without deleting it from Realm; if the user had 35 linked and
                        // the server returns 20, only those 20 stay linked, in server order.
                        currentUser.setNotifications(new RealmList<Notification>());
                        // There is no contains check here because the list was just emptied; each
                        // response item is appended once for each time it appears in the response.
                        for (RetrofitNotification retrofitNotification : notificationsResponse.getNotifications()) {
                            Notification notification = retrofitNotification.toRealmObject(realm);
                            Notification realmNotification = realm.copyToRealmOrUpdate(notification);
                            currentUser.getNotifications().add(realmNotification);
                        }
                        realm.commitTransaction();
                        realm.close();
                        if (callback != null) callback.targetSuccess(notificationsResponse);
                    }

                    @Override
                    public void targetFailure(int errorCode, @Nullable RetrofitError error) {
                        if (callback != null) callback.targetFailure(errorCode, error);
                    }
                });
    }

    /** Get a list of notifications. Save results into user. **/
    public static void getNotifications(final Context context, int limit, Date olderThan, final TargetWebCallback<NotificationsResponse> callback) {
        // Requests up to limit notifications, with olderThan formatted by DateUtils.toWebGetDate,
        // a different formatter from the one getNewNotificationsFeed uses.
        WebApi.getWebApiInterface().getNotifications(limit,
                DateUtils.toWebGetDate(olderThan),
                new TargetWebListener<NotificationsResponse>(context) {
                    @Override
                    public void targetSuccess(NotificationsResponse notificationsResponse) {
                        Realm realm = RealmHandler.getInstance(context);
                        User currentUser = RealmHandler.getCurrentUser(realm);
                        realm.beginTransaction();
                        // Unlike getNewNotificationsFeed, this keeps the existing list and appends
                        // to it, so successive pages accumulate on the user.
                        for (RetrofitNotification retrofitNotification : notificationsResponse.getNotifications()) {
                            Notification notification = retrofitNotification.toRealmObject(realm);

                            // An item that contains reports as present is neither upserted nor
                            // re-added, so its stored fields stay as they were; only the rest are
                            // written.
                            if (!currentUser.getNotifications().contains(notification)) {
                                Notification realmNotification = realm.copyToRealmOrUpdate(notification);
                                currentUser.getNotifications().add(realmNotification);
                            }
                        }
                        realm.commitTransaction();
                        realm.close();
                        if (callback != null) callback.targetSuccess(notificationsResponse);
                    }

                    @Override
                    public void targetFailure(int errorCode, @Nullable RetrofitError error) {
                        if (callback != null) callback.targetFailure(errorCode, error);
                    }
                });
    }

    public static void readNotification(Context context, String notificationId, final TargetWebCallback<Object> callback) {
        // The single id is wrapped in a one-element list so that single and bulk marking share
        // ReadNotificationsRequest and the readNotifications endpoint.
        List<String> notificationIdList = new LinkedList<>();
        notificationIdList.add(notificationId);

        WebApi.getWebApiInterface().readNotifications(new ReadNotificationsRequest(notificationIdList),
                new TargetWebListener<Object>(context) {
                    @Override
                    public void targetSuccess(Object objectResponse) {
                        if (callback != null) callback.targetSuccess(null);
                    }

                    @Override
                    public void targetFailure(int errorCode, @Nullable RetrofitError error) {
                        if (callback != null) callback.targetFailure(errorCode, error);
                    }
                });
    }

    /**
     * All ids go out in one request, taken as given; success reaches the callback as null.
     */
    public static void readNotifications(Context context, List<String> notificationIds, final TargetWebCallback<Object> callback) {
        WebApi.getWebApiInterface().readNotifications(new ReadNotificationsRequest(notificationIds),
                new TargetWebListener<Object>(context) {
                    @Override
                    public void targetSuccess(Object objectResponse) {
                        if (callback != null) callback.targetSuccess(null);
                    }

                    @Override
                    public void targetFailure(int errorCode, @Nullable RetrofitError error) {
                        if (callback != null) callback.targetFailure(errorCode, error);
                    }
                });
    }

    public static void readAllNotifications(Context context, final TargetWebCallback<Object> callback) {
        // No ids are sent; the callback learns only success, as null, or failure.
        WebApi.getWebApiInterface().readAllNotifications("",
                new TargetWebListener<Object>(context) {
                    @Override
                    public void targetSuccess(Object objectResponse) {
                        if (callback != null) callback.targetSuccess(null);
                    }

                    @Override
                    public void targetFailure(int errorCode, @Nullable RetrofitError error) {
                        if (callback != null) callback.targetFailure(errorCode, error);
                    }
                });
    }

    public static void logout(Context context, final TargetWebCallback<Object> callback) {
        Log.d(NotificationsDispatcher.class.getName(), "logout: Un-registering push notifications ...");

        // The Pushwoosh unregistration and badge reset run locally before the server call, so they
        // take effect even if the logout request then fails or is cancelled.
        PushManager pushManager = PushManager.getInstance(context);
        pushManager.unregisterForPushNotifications();
        pushManager.setBadgeNumber(0);

        // The Pushwoosh hardware id is read after unregistering and sent to the logout endpoint
        // along with the request.
        String hardwareId = PushManager.getPushwooshHWID(context);
        WebApi.getWebApiInterface().logout(hardwareId, "",
                new TargetWebListener<Object>(context) {
                    @Override
                    public void targetSuccess(Object objectResponse) {
                        if (callback != null) callback.targetSuccess(null);
                    }

                    @Override
                    public void targetFailure(int errorCode, @Nullable RetrofitError error) {
                        if (callback != null) callback.targetFailure(errorCode, error);
                    }
                });
    }
}
