/*
 * Sends a control test result to the server and keeps a copy on the current user in the local
 * Realm. submitTest stores the test only after the server accepts it. submitTestOffline stores it
 * first, then sends it, and on failure can record an OfflineObject for the test's id. In all paths
 * the caller's callback runs last, after any Realm work is committed and closed.
 */
package com.allelor.mobilize.target.webservices;

import android.content.Context;
import android.support.annotation.Nullable;

import com.allelor.mobilize.target.realm.ControlTest;
import com.allelor.mobilize.target.realm.OfflineObject;
import com.allelor.mobilize.target.realm.User;
import com.allelor.mobilize.target.utils.RealmHandler;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitControlTest;
import com.allelor.mobilize.target.webservices.retrofitobjects.SubmitTestResponse;

import io.realm.Realm;

import java.util.Date;

import retrofit.RetrofitError;

public class ControlTestDispatcher {
    /**
     * Local storage happens only inside the success handler, so a failed submission leaves no
     * trace in Realm.
     */
    public static void submitTest(final Context context, final RetrofitControlTest retrofitControlTest, final TargetWebCallback<SubmitTestResponse> callback) {
        WebApi.getWebApiInterface()
                .submitTest(retrofitControlTest, new TargetWebListener<SubmitTestResponse>(context) {
                    @Override
                    public void targetSuccess(SubmitTestResponse submitTestResponse) {
                        Realm realm = RealmHandler.getInstance(context);
                        realm.beginTransaction();
                        User user = RealmHandler.getCurrentUser(realm);
                        ControlTest newTest = retrofitControlTest.toRealmObject();
                        // Local ids come from RealmHandler's counter rather than from the server
                        // response.
                        newTest.setId(String.valueOf(RealmHandler.getNextControlTestId()));
                        user.getControlTests().add(newTest);
                        realm.commitTransaction();
                        realm.close();

                        callback.targetSuccess(submitTestResponse);
                    }

                    @Override
                    public void targetFailure(int errorCode, @Nullable RetrofitError error) {
                        callback.targetFailure(errorCode, error);
                    }
                });
    }

    /**
     * The test is committed locally before the network call, so it exists in Realm whether or not
     * the request succeeds.
     */
    public static void submitTestOffline(final Context context, final RetrofitControlTest retrofitControlTest, final boolean saveOffline, final TargetWebCallback<SubmitTestResponse> callback) {
        Realm realm = RealmHandler.getInstance(context);
        realm.beginTransaction();
        // The id is captured as a final value so the failure handler can reference this same test
        // later.
        final String id = String.valueOf(RealmHandler.getNextControlTestId());
        User user = RealmHandler.getCurrentUser(realm);
        ControlTest newTest = retrofitControlTest.toRealmObject();
        newTest.setId(id);
        user.getControlTests().add(newTest);
        realm.commitTransaction();
        realm.close();

        WebApi.getWebApiInterface()
                .submitTest(retrofitControlTest, new TargetWebListener<SubmitTestResponse>(context) {
                    @Override
                    public void targetSuccess(SubmitTestResponse submitTestResponse) {
                        callback.targetSuccess(submitTestResponse);
                    }

                    @Override
                    public void targetFailure(int errorCode, @Nullable RetrofitError error) {
                        // When saveOffline is set, an OfflineObject is stored for the test's id,
                        // marking a pending POST of a control test stamped with the current time;
                        // the success path writes nothing more.
                        if (saveOffline) {
                            Realm realm = RealmHandler.getInstance(context);
                            realm.beginTransaction();
                            realm.copyToRealm(new OfflineObject(id, OfflineObject.controlTest, OfflineObject.POST, new Date()));
                            realm.commitTransaction();
                            realm.close();
                        }

                        callback.targetFailure(errorCode, error);
                    }
                });
    }
}
