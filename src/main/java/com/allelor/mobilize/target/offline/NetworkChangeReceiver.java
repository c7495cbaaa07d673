/*
 * Replays changes that were queued while offline, each stored as an OfflineObject row tagged with
 * a table name. On a broadcast, if a user id is stored and the network is up, every queued row is
 * sent again through the dispatcher for its kind: profile picture, profile info or control test.
 * Each request carries a callback that keeps only a string from the row. On success, that callback
 * opens a Realm and deletes the matching queued rows in a transaction. A failed request deletes
 * nothing, so its row is sent again on a later broadcast.
 */
package com.allelor.mobilize.target.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.allelor.mobilize.target.realm.ControlTest;
import com.allelor.mobilize.target.realm.OfflineObject;
import com.allelor.mobilize.target.realm.User;
import com.allelor.mobilize.target.utils.RealmHandler;
import com.allelor.mobilize.target.utils.SharedPreferencesHandler;
import com.allelor.mobilize.target.webservices.ControlTestDispatcher;
import com.allelor.mobilize.target.webservices.TargetWebCallback;
import com.allelor.mobilize.target.webservices.UpdateProfileInfoDispatcher;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitControlTest;
import com.allelor.mobilize.target.webservices.retrofitobjects.SubmitTestResponse;

import io.realm.Realm;
import io.realm.RealmResults;

import retrofit.RetrofitError;

public class NetworkChangeReceiver extends BroadcastReceiver{

    /**
     * Set anew on each broadcast and used only inside onReceive; the callbacks never touch these
     * fields.
     */
    private Realm realm;
    private User user;

    @Override
    public void onReceive(Context context, Intent intent) {

        // With no stored current-user id, nothing is read or sent.
        if (!SharedPreferencesHandler.getCurrentUser().equals("")) {
            NetworkServiceManager networkServiceManager = new NetworkServiceManager(context);
            if (networkServiceManager.isNetworkAvailable()) {
                realm = RealmHandler.getInstance(context);
                user = RealmHandler.getCurrentUser(realm);
                if (user != null) {
                    // All queued rows of every kind are handled in one pass; rows whose table
                    // matches no case fall through the switch and stay queued.
                    RealmResults<OfflineObject> beans = realm.where(OfflineObject.class).findAll();
                    for (OfflineObject bean : beans) {
                        switch (bean.getObjectTable()) {
                            case OfflineObject.userPicture:
                                // The picture is sent from the user's stored profile image URL,
                                // read at replay time rather than when it was queued.
                                UpdateProfileInfoDispatcher.updateProfilePicture(context, new OfflineTableCallback(context, bean), user.getProfileImageUrl());
                                break;
                            case OfflineObject.userTable:
                                UpdateProfileInfoDispatcher.updateProfileInfo(new OfflineTableCallback(context, bean), context);
                                break;
                            case OfflineObject.controlTest:
                                // The test is looked up by the queued id and wrapped for the web
                                // call.
                                ControlTest controlTest = realm.where(ControlTest.class).equalTo("id", bean.getObjectIdStr()).findFirst();
                                ControlTestDispatcher.submitTestOffline(context, new RetrofitControlTest(controlTest), false, new ControlTestCallback(context, bean));
                                break;
                        }
                    }
                }

                // Closed once every request has been dispatched; the Realm is opened only when the
                // network is available, so it is closed only on that path.
                realm.close();
            }
        }
    }

    /**
     * Copies the test id as a plain string while the row's Realm is still open, so nothing
     * Realm-managed is held until the answer arrives.
     */
    public class ControlTestCallback implements TargetWebCallback<SubmitTestResponse> {

        private String objectIdStr;
        private Context context;

        public ControlTestCallback(Context context, OfflineObject offlineObject) {
            this.objectIdStr = offlineObject.getObjectIdStr();
            this.context = context;
        }

        @Override
        public void targetSuccess(SubmitTestResponse o) {
            // Opens its own Realm because the callback runs after onReceive has closed its
            // instance, and reads the row again from it by the test's id.
            Realm realm = RealmHandler.getInstance(context);
            realm.beginTransaction();
            // Every controlTest row with this id is removed, so an id queued twice is cleared by
            // one success.
            realm.where(OfflineObject.class).equalTo("objectTable", OfflineObject.controlTest).equalTo("objectIdStr", objectIdStr).findAll().deleteAllFromRealm();
            realm.commitTransaction();
            realm.close();
        }

        @Override
        public void targetFailure(int errorCode, @Nullable RetrofitError error) {
        }

    }

    /**
     * Keyed by table name alone, so one success clears every queued row of that table.
     */
    public class OfflineTableCallback implements TargetWebCallback<Object> {

        private String objectTable;
        private Context context;

        public OfflineTableCallback(Context context, OfflineObject offlineObject) {
            this.objectTable = offlineObject.getObjectTable();
            this.context = context;
        }

        @Override
        public void targetSuccess(Object o) {
            // The row is read again by its table (queued once per table) from this Realm.
            Realm realm = RealmHandler.getInstance(context);
            realm.beginTransaction();
            // For example, two queued userTable rows give two requests; the first to succeed
            // deletes both rows, and the second then deletes nothing.
            realm.where(OfflineObject.class).equalTo("objectTable", objectTable).findAll().deleteAllFromRealm();
            realm.commitTransaction();
            realm.close();
        }

        @Override
        public void targetFailure(int errorCode, @Nullable RetrofitError error) {
        }

    }
}
