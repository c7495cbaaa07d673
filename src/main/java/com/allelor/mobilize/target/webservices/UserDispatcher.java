/*
 * Static wrappers for the user, doctor, follow, social-settings, search and block web calls. Each
 * method builds a TargetWebListener and hands it to WebApi's interface. On success, several
 * handlers first copy the server's answer into the local Realm store inside one transaction and
 * close that Realm, then forward the result to the optional callback. Failures are passed through
 * unchanged. Every callback is null-checked except the one in updateDoctorProfileInfo.
 */
package com.allelor.mobilize.target.webservices;

import android.content.Context;
import android.support.annotation.Nullable;

import com.allelor.mobilize.target.realm.SocialSettings;
import com.allelor.mobilize.target.realm.User;
import com.allelor.mobilize.target.signup.SocialSettingsHolder;
import com.allelor.mobilize.target.utils.RealmHandler;
import com.allelor.mobilize.target.utils.SharedPreferencesHandler;
import com.allelor.mobilize.target.webservices.retrofitobjects.ReportResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitDoctor;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitDoctorUpdate;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitUser;
import com.allelor.mobilize.target.webservices.retrofitobjects.SocialResponse;

import io.realm.Realm;

import java.util.Date;
import java.util.List;

import retrofit.RetrofitError;

public class UserDispatcher
{
    /**
     * Fetches one user and returns the listener once the request has been issued. A null callback
     * still lets the fetched data reach Realm.
     */
    public static TargetWebListener<RetrofitUser> getUserInfo(final Context context, final String userId, @Nullable final TargetWebCallback<RetrofitUser> callback)
    {
        TargetWebListener<RetrofitUser> listener = new TargetWebListener<RetrofitUser>(context)
        {
            @Override
            public void targetSuccess(RetrofitUser retrofitUser)
            {
                Realm realm = RealmHandler.getInstance(context);

                // Only overwrite the local copy when it is missing or older than the server's
                User user = realm.where(User.class).equalTo("id", userId).findFirst();
                // Example: a local updated date of 1000 ms and a server lastUpdated of 2000 ms
                // overwrites the local copy. Equal times of 2000 and 2000 keep the local copy. A
                // user with no local updated date is always overwritten.
                if(user == null || user.getUpdatedDate() == null || user.getUpdatedDate().getTime() < retrofitUser.getLastUpdated().getTime())
                {
                    realm.beginTransaction();
                    realm.copyToRealmOrUpdate(retrofitUser.toRealmObject(realm));
                    realm.commitTransaction();
                }
                // The Realm is closed on both paths, whether or not a write happened, before the
                // callback runs.
                realm.close();
                if(callback != null)
                {
                    callback.targetSuccess(retrofitUser);
                }
            }

            @Override
            public void targetFailure(int errorCode, @Nullable RetrofitError error)
            {
                if(callback != null)
                {
                    callback.targetFailure(errorCode, error);
                }
            }
        };

        WebApi.getWebApiInterface().getUserInfo(userId, listener);
        return listener;
    }

    /**
     * Unlike getUserInfo, the doctor record is written without a date check, so every successful
     * fetch replaces the local copy.
     */
    public static TargetWebListener<RetrofitDoctor> getDoctorInfo(final String doctorId, final Context context, @Nullable final TargetWebCallback<RetrofitDoctor> callback)
    {
        TargetWebListener<RetrofitDoctor> listener = new TargetWebListener<RetrofitDoctor>(context)
        {
            @Override
            public void targetSuccess(RetrofitDoctor retrofitDoctor)
            {
                Realm realm = RealmHandler.getInstance(context);

                realm.beginTransaction();
                // copyToRealmOrUpdate inserts a new record or replaces the existing one with the
                // same primary key. Calling it twice for one doctor leaves one record.
                realm.copyToRealmOrUpdate(retrofitDoctor.toRealmObject(realm));
                realm.commitTransaction();
                // Committing and closing before the callback means the callback already sees the
                // stored doctor.
                realm.close();

                if(callback != null)
                {
                    callback.targetSuccess(retrofitDoctor);
                }
            }

            @Override
            public void targetFailure(int errorCode, @Nullable RetrofitError error)
            {
                if(callback != null)
                {
                    callback.targetFailure(errorCode, error);
                }
            }
        };

        WebApi.getWebApiInterface().getDoctorInfo(doctorId, listener);
        return listener;
    }

    /**
     * The server follow comes first. The local lists change only after the server reports success,
     * so a failure leaves Realm untouched.
     */
    public static void addFollow(final Context context, final String id, @Nullable final TargetWebCallback<Object> callback)
    {
        WebApi.getWebApiInterface().addFollow(id, "", new TargetWebListener<Object>(context)
        {
            @Override
            public void targetSuccess(Object object)
            {
                Realm realm = RealmHandler.getInstance(context);
                User currentUser = RealmHandler.getCurrentUser(realm);
                User otherUser = realm.where(User.class).equalTo("id", id).findFirst();
                // The link is recorded only when the followed user is already stored locally.
                // Otherwise only the server is updated.
                if(otherUser != null)
                {
                    realm.beginTransaction();
                    // Both sides are updated in one transaction so the current user's following
                    // list and the other user's followers list stay in step.
                    currentUser.getFollowing().add(otherUser);
                    otherUser.getFollowers().add(currentUser);
                    realm.commitTransaction();
                }
                realm.close();

                if(callback != null)
                {
                    callback.targetSuccess(object);
                }
            }

            @Override
            public void targetFailure(int errorCode, @Nullable RetrofitError error)
            {
                if(callback != null)
                {
                    callback.targetFailure(errorCode, error);
                }
            }
        });
    }

    /**
     * Mirrors addFollow: the server unfollow comes first, then both local lists drop the link in
     * one transaction.
     */
    public static void removeFollow(final Context context, final String id, @Nullable final TargetWebCallback<Object> callback)
    {
        WebApi.getWebApiInterface().removeFollow(id, "", new TargetWebListener<Object>(context)
        {
            @Override
            public void targetSuccess(Object object)
            {
                Realm realm = RealmHandler.getInstance(context);
                User currentUser = RealmHandler.getCurrentUser(realm);
                User otherUser = realm.where(User.class).equalTo("id", id).findFirst();
                // A user not stored locally has no lists to clear, so only the server state
                // changes.
                if(otherUser != null)
                {
                    realm.beginTransaction();
                    currentUser.getFollowing().remove(otherUser);
                    otherUser.getFollowers().remove(currentUser);
                    realm.commitTransaction();
                }
                realm.close();

                if(callback != null)
                {
                    callback.targetSuccess(object);
                }
            }

            @Override
            public void targetFailure(int errorCode, @Nullable RetrofitError error)
            {
                if(callback != null)
                {
                    callback.targetFailure(errorCode, error);
                }
            }
        });
    }
    
    /**
     * Same as getSocialSettingsForUser, using the user id stored in SharedPreferences as the
     * current user.
     */
    public static TargetWebListener<SocialResponse> getSocialSettings(final Context context, @Nullable final TargetWebCallback<SocialResponse> callback)
    {
        return getSocialSettingsForUser(SharedPreferencesHandler.getCurrentUser(), context, callback);
    }
    
    /**
     * Downloads a user's social settings and stores them as a new SocialSettings object linked to
     * that user.
     */
    public static TargetWebListener<SocialResponse> getSocialSettingsForUser(final String userId, final Context context, @Nullable final TargetWebCallback<SocialResponse> callback)
    {
        TargetWebListener<SocialResponse> listener = new TargetWebListener<SocialResponse>(context)
        {
            @Override
            public void targetSuccess(SocialResponse res)
            {
                Realm realm = RealmHandler.getInstance(context);
                realm.beginTransaction();
                // A new SocialSettings object is created on each successful call and stamped with
                // the local device time rather than a server time.
                SocialSettings settings = realm.createObject(SocialSettings.class);
                settings.setUpdatedAt(new Date());
                settings.setAllowPeopleToFollowMe(res.AllowPeopleToFollowMe);
                settings.setShareControlTest(res.ShareControlTests);
                settings.setShareMyAchievements(res.ShareMyAchievements);
                settings.setShareMyGoals(res.ShareMyGoals);
                settings.setShareMyStory(res.ShareMyStory);
                settings.setShareToSocialMedia(res.ShareToSocialMedia);
                settings.setSuggestPeopleToFollowMe(res.SuggestPeopleToFollow);

                // If the user is not stored yet, a User with only this id is created so the
                // settings have an owner to attach to.
                User user = realm.where(User.class).equalTo("id", userId).findFirst();
                if(user == null)
                {
                    user = realm.copyToRealm(new User(userId));
                }
                user.setSocialSettings(settings);
                // The downloaded flag is set in the same transaction as the settings, so the two
                // are committed together.
                user.setSocialSettingsDownloaded(true);
                realm.commitTransaction();
                realm.close();

                if(callback != null)
                {
                    callback.targetSuccess(res);
                }
            }

            @Override
            public void targetFailure(int errorCode, @Nullable RetrofitError error)
            {
                if(callback != null)
                {
                    callback.targetFailure(errorCode, error);
                }
            }
        };

        WebApi.getWebApiInterface().getSocialSettingsForUser(userId, listener);
        return listener;
    }

    /**
     * Sends the holder's settings to the server only. The SocialSettings stored in Realm are left
     * as they are, so a later getSocialSettings call refreshes them.
     */
    public static void updateSocialSettings(Context context, SocialSettingsHolder holder, @Nullable final TargetWebCallback<Object> callback)
    {
        WebApi.getWebApiInterface().updateSocialSettings(holder, new TargetWebListener<Object>(context)
        {
            @Override
            public void targetSuccess(Object res)
            {
                if(callback != null)
                {
                    callback.targetSuccess(res);
                }
            }

            @Override
            public void targetFailure(int errorCode, @Nullable RetrofitError error)
            {
                if(callback != null)
                {
                    callback.targetFailure(errorCode, error);
                }
            }
        });
    }

    /**
     * Uses the same endpoint as updateSocialSettings, with a holder built from just the
     * suggest-following choice. Realm is not touched.
     */
    public static void updateSocialSettingsYouShouldFollow(Context context, boolean shouldSuggestFollowing, @Nullable final TargetWebCallback<Object> callback)
    {
        WebApi.getWebApiInterface().updateSocialSettings(new SocialSettingsYouShouldFollowHolder(shouldSuggestFollowing), new TargetWebListener<Object>(context)
        {
            @Override
            public void targetSuccess(Object res)
            {
                if(callback != null)
                {
                    callback.targetSuccess(res);
                }
            }

            @Override
            public void targetFailure(int errorCode, @Nullable RetrofitError error)
            {
                if(callback != null)
                {
                    callback.targetFailure(errorCode, error);
                }
            }
        });
    }

    /**
     * Searches users whose DisplayName contains substring, with matching done on the server, and
     * hands back the raw list without storing it.
     */
    public static void searchUsers(Context context, String substring, @Nullable final TargetWebCallback<List<RetrofitUser>> callback)
    {
        // Single quotes are doubled so they stay inside the OData string literal
        String escaped = substring != null ? substring.replace("'", "''") : null;
        // Example: substring O'Neil becomes the filter substringof('O''Neil', DisplayName).
        WebApi.getWebApiInterface().searchUsers("substringof('" + escaped + "', DisplayName)", "", new TargetWebListener<List<RetrofitUser>>(context)
        {
            @Override
            public void targetSuccess(List<RetrofitUser> res)
            {
                if(callback != null)
                {
                    callback.targetSuccess(res);
                }
            }

            @Override
            public void targetFailure(int errorCode, @Nullable RetrofitError error)
            {
                if(callback != null)
                {
                    callback.targetFailure(errorCode, error);
                }
            }
        });
    }

    /**
     * The local blocked flag is set only after the server accepts the block.
     */
    public static void blockUser(Context context, String userId, @Nullable final TargetWebCallback<ReportResponse> callback)
    {
        WebApi.getWebApiInterface().blockUser("", userId, new TargetWebListener<ReportResponse>(context)
        {
            @Override
            public void targetSuccess(ReportResponse reportResponse)
            {
                Realm realm = RealmHandler.getInstance(context);
                realm.beginTransaction();
                // The lookup runs inside the transaction, so setBlocked is a write. A user not
                // stored locally has no flag to set.
                User user = realm.where(User.class).equalTo("id", userId).findFirst();
                if(user != null)
                {
                    user.setBlocked(true);
                }
                // The commit runs even when no user was found, which closes the transaction opened
                // above.
                realm.commitTransaction();
                realm.close();
                if(callback != null)
                {
                    callback.targetSuccess(reportResponse);
                }
            }

            @Override
            public void targetFailure(int errorCode, @Nullable RetrofitError error)
            {
                if(callback != null)
                {
                    callback.targetFailure(errorCode, error);
                }
            }
        });
    }

    /**
     * Reverses blockUser: the local flag is cleared only after the server accepts the unblock.
     */
    public static void unblockUser(Context context, String userId, @Nullable final TargetWebCallback<ReportResponse> callback)
    {
        WebApi.getWebApiInterface().unblockUser("", userId, new TargetWebListener<ReportResponse>(context)
        {
            @Override
            public void targetSuccess(ReportResponse reportResponse)
            {
                Realm realm = RealmHandler.getInstance(context);
                realm.beginTransaction();
                // As in blockUser, a user not stored locally has no flag to clear.
                User user = realm.where(User.class).equalTo("id", userId).findFirst();
                if(user != null)
                {
                    user.setBlocked(false);
                }
                realm.commitTransaction();
                realm.close();

                if(callback != null)
                {
                    callback.targetSuccess(reportResponse);
                }
            }

            @Override
            public void targetFailure(int errorCode, @Nullable RetrofitError error)
            {
                if(callback != null)
                {
                    callback.targetFailure(errorCode, error);
                }
            }
        });
    }

    /**
     * Sends clinic details to the server and writes nothing to Realm. The callback is used without
     * a null check, so callers must pass one.
     */
    public static void updateDoctorProfileInfo(RetrofitDoctorUpdate retrofitDoctorUpdate, final TargetWebCallback<Object> callback, final Context context)
    {
        WebApi.getWebApiInterface().updateClinicDetails(retrofitDoctorUpdate, new TargetWebListener<Object>(context)
        {
            @Override
            public void targetSuccess(Object object) {
                callback.targetSuccess(object);
            }

            @Override
            public void targetFailure(int errorCode, @Nullable RetrofitError error) {
                callback.targetFailure(errorCode, error);
            }
        });
    }

}
