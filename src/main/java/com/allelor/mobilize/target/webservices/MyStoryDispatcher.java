/*
 * Syncs a user's triggers, treatments, last doctor visit and symptom durations between the server
 * and the local Realm. Fetch methods download a user's triggers or treatments and replace the
 * cached copies, creating the local user if it is missing. They also return their listener after
 * starting the request. Update methods send new values first and change the current user in Realm
 * only after the server succeeds. Each success handler commits and closes its Realm before calling
 * the optional callback, and each failure handler only forwards the error.
 */
package com.allelor.mobilize.target.webservices;

import android.content.Context;
import android.support.annotation.Nullable;

import com.allelor.mobilize.target.realm.Treatment;
import com.allelor.mobilize.target.realm.Trigger;
import com.allelor.mobilize.target.realm.User;
import com.allelor.mobilize.target.utils.RealmHandler;
import com.allelor.mobilize.target.utils.SharedPreferencesHandler;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitTreatment;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitTrigger;
import com.allelor.mobilize.target.webservices.retrofitobjects.TriggerRequest;
import com.allelor.mobilize.target.webservices.retrofitobjects.UpdateSymptomRequest;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

public class MyStoryDispatcher {

    /**
     * Resolves the current user's id from SharedPreferencesHandler and delegates, so the returned
     * listener is the one that handles the request.
     */
    public static TargetWebListener<TriggerRequest> getTriggers(final Context context, @Nullable final TargetWebCallback<TriggerRequest> callback) {
        return getTriggersForUser(context, SharedPreferencesHandler.getCurrentUser(), callback);
    }

    public static TargetWebListener<TriggerRequest> getTriggersForUser(final Context context, final String userId, @Nullable final TargetWebCallback<TriggerRequest> callback) {
        // The listener is built before the request so it can be both handed to the web call and
        // returned to the caller.
        TargetWebListener<TriggerRequest> listener = new TargetWebListener<TriggerRequest>(context) {
            @Override
            public void targetSuccess(TriggerRequest res) {

                Realm realm = RealmHandler.getInstance(context);
                realm.beginTransaction();
                // The user is looked up inside the transaction; if absent, a user holding only the
                // id is created so another user's triggers can still be cached.
                User user = realm.where(User.class).equalTo("id", userId).findFirst();

                if (user == null) {
                    user = realm.copyToRealm(new User(userId));
                }

                // Deleting a Realm object also removes it from any RealmList holding it, so the
                // triggers are copied into a plain list first; looping over the live list while
                // deleting would skip entries.
                List<Trigger> triggersToDelete = new ArrayList<>();
                triggersToDelete.addAll(user.getTriggers());

                for (Trigger trigger : triggersToDelete) {
                    trigger.deleteFromRealm();
                }

                // A fresh empty list replaces the old one before the server's triggers are added
                // in their response order.
                user.setTriggers(new RealmList<Trigger>());

                for (RetrofitTrigger rTrigger : res.triggers) {
                    Trigger trigger = realm.createObject(Trigger.class);
                    trigger.setTypeId(rTrigger.getTrigger());
                    trigger.setOtherName(rTrigger.getOtherString());
                    user.getTriggers().add(trigger);
                }

                // Set in the same transaction as the new list, so the flag is committed only
                // together with the downloaded triggers.
                user.setTriggersDownloaded(true);

                realm.commitTransaction();
                realm.close();

                // The callback is optional and runs only after the Realm is committed and closed.
                if (callback != null)
                    callback.targetSuccess(res);
            }

            @Override
            public void targetFailure(int errorCode, @Nullable RetrofitError error) {
                if (callback != null)
                    callback.targetFailure(errorCode, error);
            }
        };

        WebApi.getWebApiInterface().getTriggersForUser(userId, listener);
        return listener;
    }

    public static TargetWebListener<TreatmentListResponse> getTreatments(Context context, @Nullable final TargetWebCallback<TreatmentListResponse> callback) {
        return getTreatmentsForUser(context, SharedPreferencesHandler.getCurrentUser(), callback);
    }

    public static TargetWebListener<TreatmentListResponse> getTreatmentsForUser(final Context context, final String userId, @Nullable final TargetWebCallback<TreatmentListResponse> callback) {
        TargetWebListener<TreatmentListResponse> listener = new TargetWebListener<TreatmentListResponse>(context) {
            @Override
            public void targetSuccess(TreatmentListResponse res) {

                Realm realm = RealmHandler.getInstance(context);
                // Unlike the trigger fetch, the lookup runs before the transaction begins;
                // creating a missing user still happens inside it.
                User user = realm.where(User.class)
                        .equalTo("id", userId)
                        .findFirst();

                realm.beginTransaction();

                if (user == null) {
                    user = realm.copyToRealm(new User(userId));
                }

                // Same copy-then-delete step as for triggers, for the same reason about live
                // RealmLists.
                List<Treatment> treatmentsToDelete = new ArrayList<>();
                treatmentsToDelete.addAll(user.getTreatments());

                for (Treatment treatment : treatmentsToDelete) {
                    treatment.deleteFromRealm();
                }

                user.setTreatments(new RealmList<Treatment>());

                // Each response item becomes an unmanaged object and is copied into Realm before
                // being attached to the user.
                for (RetrofitTreatment rTreatment : res.treatments)
                    user.getTreatments().add(realm.copyToRealm(rTreatment.toRealmObject()));

                user.setTreatmentsDownloaded(true);

                realm.commitTransaction();
                realm.close();

                if (callback != null)
                    callback.targetSuccess(res);
            }

            @Override
            public void targetFailure(int errorCode, @Nullable RetrofitError error) {
                if (callback != null)
                    callback.targetFailure(errorCode, error);
            }
        };

        WebApi.getWebApiInterface().getTreatmentsForUser(userId, listener);
        return listener;
    }

    /**
     * Local triggers change only after the server accepts the update, and they are rebuilt from
     * the list that was sent, not from the response.
     */
    public static void updateTriggers(final Context context, final List<RetrofitTrigger> triggers, @Nullable final TargetWebCallback<Object> callback) {
        WebApi.getWebApiInterface()
                .updateTriggers(triggers, new TargetWebListener<Object>(context) {
                    @Override
                    public void targetSuccess(Object res) {
                        // remove all triggers and add the new ones
                        Realm realm = RealmHandler.getInstance(context);
                        realm.beginTransaction();

                        // Only the stored current user is changed; unlike the fetch path, no user
                        // is created here.
                        User user = RealmHandler.getCurrentUser(realm);

                        List<Trigger> triggersToDelete = new ArrayList<>();
                        triggersToDelete.addAll(user.getTriggers());

                        for (Trigger trigger : triggersToDelete) {
                            trigger.deleteFromRealm();
                        }

                        user.setTriggers(new RealmList<Trigger>());

                        // add triggers
                        for (RetrofitTrigger trigger : triggers) {
                            user.getTriggers().add(realm.copyToRealm(trigger.toRealmObject()));
                        }

                        realm.commitTransaction();
                        realm.close();

                        if (callback != null)
                            callback.targetSuccess(res);
                    }

                    @Override
                    public void targetFailure(int errorCode, @Nullable RetrofitError error) {
                        if (callback != null)
                            callback.targetFailure(errorCode, error);
                    }
                });
    }

    public static void updateTreatments(final Context context, final List<RetrofitTreatment> treatments, @Nullable final TargetWebCallback<Object> callback) {
        WebApi.getWebApiInterface()
                .updateTreatments(treatments, new TargetWebListener<Object>(context) {
                    @Override
                    public void targetSuccess(Object res) {
                        // remove all treatments and add the new ones
                        Realm realm = RealmHandler.getInstance(context);
                        realm.beginTransaction();

                        User user = RealmHandler.getCurrentUser(realm);

                        List<Treatment> treatmentsToDelete = new ArrayList<>();
                        treatmentsToDelete.addAll(user.getTreatments());

                        for (Treatment treatment : treatmentsToDelete) {
                            treatment.deleteFromRealm();
                        }

                        // Here the existing list is cleared in place instead of being replaced,
                        // which leaves the same empty result.
                        user.getTreatments().clear();

                        // add new treatments
                        for (RetrofitTreatment treatment : treatments) {
                            // Rebuilt from the treatments that were sent, keeping their order.
                            user.getTreatments().add(realm.copyToRealm(treatment.toRealmObject()));
                        }

                        realm.commitTransaction();
                        realm.close();

                        if (callback != null)
                            callback.targetSuccess(res);
                    }

                    @Override
                    public void targetFailure(int errorCode, @Nullable RetrofitError error) {
                        if (callback != null)
                            callback.targetFailure(errorCode, error);
                    }
                });
    }

    /**
     * The interval is wrapped in an UpdateLastVisitRequest and written to the current user only
     * after the server accepts it.
     */
    public static void updateDoctorVisit(Context context, final int interval, @Nullable final TargetWebCallback<Object> callback) {
        UpdateLastVisitRequest request = new UpdateLastVisitRequest(interval);
        WebApi.getWebApiInterface()
                .updateDoctorVisit(request, new TargetWebListener<Object>(context) {
                    @Override
                    public void targetSuccess(Object res) {
                        Realm realm = RealmHandler.getInstance(context);

                        User user = RealmHandler.getCurrentUser(realm);

                        // The user is read before the transaction, but the write happens inside
                        // it, as Realm requires for changes.
                        realm.beginTransaction();
                        user.setLastSeenDoctor(interval);
                        realm.commitTransaction();

                        realm.close();

                        if (callback != null)
                            callback.targetSuccess(res);
                    }

                    @Override
                    public void targetFailure(int errorCode, @Nullable RetrofitError error) {
                        if (callback != null)
                            callback.targetFailure(errorCode, error);
                    }
                });
    }

    /**
     * The boxed Integer durations go into one UpdateSymptomRequest, and after success both are
     * written to the current user in a single transaction.
     */
    public static void updateSymptoms(Context context, final Integer hives, final Integer angio, @Nullable final TargetWebCallback<Object> callback) {
        UpdateSymptomRequest request = new UpdateSymptomRequest(hives, angio);
        WebApi.getWebApiInterface()
                .updateSymptoms(request, new TargetWebListener<Object>(context) {
                    @Override
                    public void targetSuccess(Object res) {
                        Realm realm = RealmHandler.getInstance(context);

                        User user = RealmHandler.getCurrentUser(realm);

                        realm.beginTransaction();
                        user.setAngioedemaSymptomsDuration(angio);
                        user.setHivesSymptomsDuration(hives);
                        realm.commitTransaction();

                        realm.close();

                        if (callback != null)
                            callback.targetSuccess(res);
                    }

                    @Override
                    public void targetFailure(int errorCode, @Nullable RetrofitError error) {
                        if (callback != null)
                            callback.targetFailure(errorCode, error);
                    }
                });
    }
}
