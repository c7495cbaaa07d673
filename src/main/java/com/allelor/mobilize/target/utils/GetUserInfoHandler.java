/*
 * Loads a user's data in two stages and reports each step to a UserInfoListener. getInfo starts
 * the user-info request, and its success starts four requests at once: social settings, triggers,
 * treatments and languages. Each success sets a flag and calls checkComplete, and userInfoSuccess
 * fires only when all five flags are true. Every request handle is kept in listeners, so a failure
 * from any stage can mark all tracked requests cancelled, reset the flags and report
 * userInfoFailure.
 */
package com.allelor.mobilize.target.utils;

import android.content.Context;
import android.support.annotation.Nullable;

import com.allelor.mobilize.target.webservices.CommunityDispatcher;
import com.allelor.mobilize.target.webservices.MyStoryDispatcher;
import com.allelor.mobilize.target.webservices.TargetWebCallback;
import com.allelor.mobilize.target.webservices.TargetWebListener;
import com.allelor.mobilize.target.webservices.TreatmentListResponse;
import com.allelor.mobilize.target.webservices.UserDispatcher;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitUser;
import com.allelor.mobilize.target.webservices.retrofitobjects.SocialResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.TriggerRequest;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

public class GetUserInfoHandler {
    /**
     * Handles for the current run's requests; cancelAll marks them cancelled, and both cancelAll
     * and a completed run empty the list.
     */
    private List<TargetWebListener> listeners = new ArrayList<>();
    private Context context;
    private String userId;

    private final UserInfoListener userInfoListener;

    /**
     * The four follow-up callbacks all work alike: on success they set their flag, notify their
     * step method and call checkComplete; on failure they cancel the run and report the error.
     */
    private TargetWebCallback<SocialResponse> getSocialSettingsCallback = new TargetWebCallback<SocialResponse>() {
        @Override
        public void targetSuccess(SocialResponse socialResponse) {
            getSocialSettingsComplete = true;
            userInfoListener.getSocialSettingsComplete();
            checkComplete();
        }

        @Override
        public void targetFailure(int errorCode, @Nullable RetrofitError error) {
            cancelAll();
            userInfoListener.userInfoFailure(errorCode, error);
        }
    };

    private TargetWebCallback<RetrofitUser> getUserInfoCallback = new TargetWebCallback<RetrofitUser>() {
        @Override
        public void targetSuccess(RetrofitUser retrofitUser) {
            getUserInfoComplete = true;
            userInfoListener.getUserInfoComplete();
            // The four requests start together, and userId was stored by getInfo before the first
            // request, so each one gets the same id. This callback doesn't call checkComplete,
            // because the other four flags are still unset.
            listeners.add(UserDispatcher.getSocialSettingsForUser(userId, context, getSocialSettingsCallback));
            listeners.add(MyStoryDispatcher.getTriggersForUser(context, userId, getTriggersCallback));
            listeners.add(MyStoryDispatcher.getTreatmentsForUser(context, userId, getTreatmentsCallback));
            listeners.add(CommunityDispatcher.getUserLanguages(context, getUserLanguagesCallback));
        }

        @Override
        public void targetFailure(int errorCode, @Nullable RetrofitError error) {
            cancelAll();
            userInfoListener.userInfoFailure(errorCode, error);
        }
    };

    private TargetWebCallback<TriggerRequest> getTriggersCallback = new TargetWebCallback<TriggerRequest>() {
        @Override
        public void targetSuccess(TriggerRequest result) {
            getTriggersComplete = true;
            userInfoListener.getTriggersComplete();
            checkComplete();
        }

        @Override
        public void targetFailure(int errorCode, @Nullable RetrofitError error) {
            cancelAll();
            userInfoListener.userInfoFailure(errorCode, error);
        }
    };

    private TargetWebCallback<Object> getUserLanguagesCallback = new TargetWebCallback<Object>() {
        @Override
        public void targetSuccess(Object result) {
            getUserLanguagesComplete = true;
            userInfoListener.getUserLanguagesComplete();
            checkComplete();
        }

        @Override
        public void targetFailure(int errorCode, @Nullable RetrofitError error) {
            cancelAll();
            userInfoListener.userInfoFailure(errorCode, error);
        }
    };

    private TargetWebCallback<TreatmentListResponse> getTreatmentsCallback = new TargetWebCallback<TreatmentListResponse>() {
        @Override
        public void targetSuccess(TreatmentListResponse result) {
            getTreatmentsComplete = true;
            userInfoListener.getTreatmentsComplete();
            checkComplete();
        }

        @Override
        public void targetFailure(int errorCode, @Nullable RetrofitError error) {
            cancelAll();
            userInfoListener.userInfoFailure(errorCode, error);
        }
    };

    private boolean getUserInfoComplete = false;
    private boolean getSocialSettingsComplete = false;
    private boolean getTriggersComplete = false;
    private boolean getTreatmentsComplete = false;
    private boolean getUserLanguagesComplete = false;

    public GetUserInfoHandler(Context context, UserInfoListener userInfoListener){
        this.context = context;
        this.userInfoListener = userInfoListener;
    }

    /**
     * Resets all five flags and marks every tracked request cancelled, so a failure in one request
     * stops tracking of the whole run.
     */
    private void cancelAll(){
        getUserInfoComplete = false;
        getSocialSettingsComplete = false;
        getTriggersComplete = false;
        getTreatmentsComplete = false;
        getUserLanguagesComplete = false;
        for(TargetWebListener listener : listeners){
            listener.setCancelled(true);
        }
        listeners.clear();
    }

    /**
     * Requires every one of the five flags. Example: four successes with treatments still pending
     * gives false, so userInfoSuccess waits for that last callback.
     */
    public boolean isComplete(){
        return getSocialSettingsComplete && getUserInfoComplete && getTriggersComplete && getTreatmentsComplete && getUserLanguagesComplete;
    }

    /**
     * Called after every success except user info. Only the call that finds all five flags set
     * reports success and drops the handles.
     */
    public void checkComplete(){
        if(isComplete()){
            userInfoListener.userInfoSuccess();
            listeners.clear();
        }
    }

    /**
     * These getters expose each step's flag so a caller can show partial progress between step
     * callbacks.
     */
    public boolean isGetUserInfoComplete() {
        return getUserInfoComplete;
    }

    public boolean isGetSocialSettingsComplete() {
        return getSocialSettingsComplete;
    }

    public boolean isGetTriggersComplete() {
        return getTriggersComplete;
    }

    public boolean isGetTreatmentsComplete() {
        return getTreatmentsComplete;
    }

    public boolean isGetUserLanguagesComplete(){
        return getUserLanguagesComplete;
    }

    /**
     * Cancels earlier tracked requests and resets every flag, so each call starts a fresh run.
     */
    public void getInfo(String userId){
        cancelAll();
        this.userId = userId;
        getUserInfoComplete = false;
        getSocialSettingsComplete = false;
        getTriggersComplete = false;
        getTreatmentsComplete = false;
        getUserLanguagesComplete = false;
        listeners.add(UserDispatcher.getUserInfo(context, userId, getUserInfoCallback));
    }

    /**
     * Step methods fire as each request succeeds, in any order among the four follow-ups;
     * userInfoSuccess or userInfoFailure ends the run.
     */
    public interface UserInfoListener {
        void getSocialSettingsComplete();
        void getUserInfoComplete();
        void getTriggersComplete();
        void getTreatmentsComplete();
        void getUserLanguagesComplete();
        void userInfoSuccess();
        void userInfoFailure(int errorCode, @Nullable RetrofitError error);
    }
}
