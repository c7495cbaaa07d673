/*
 * Loads a physician's data in two stages and reports each step to a PhysicianInfoListener. getInfo
 * starts the doctor-info request, and only that request's success starts the social-settings and
 * languages requests together. physicianInfoSuccess fires once all three flags are set. Every
 * request handle is kept in listeners, so any failure can mark all tracked requests cancelled,
 * clear the flags and report physicianInfoFailure.
 */
package com.allelor.mobilize.target.utils;

import android.content.Context;
import android.support.annotation.Nullable;

import com.allelor.mobilize.target.webservices.CommunityDispatcher;
import com.allelor.mobilize.target.webservices.TargetWebCallback;
import com.allelor.mobilize.target.webservices.TargetWebListener;
import com.allelor.mobilize.target.webservices.UserDispatcher;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitDoctor;
import com.allelor.mobilize.target.webservices.retrofitobjects.SocialResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

public class GetPhysicianInfoHandler {

    /**
     * Handles returned by the dispatchers for the current run; they are emptied on cancel and
     * after success.
     */
    private List<TargetWebListener> listeners = new ArrayList<>();
    private Context context;
    private String physicianId;

    private final PhysicianInfoListener physicianInfoListener;

    /**
     * Each success callback sets its own flag, notifies its step method, then checks whether the
     * run is done. Each failure callback cancels the whole run before reporting.
     */
    private TargetWebCallback<SocialResponse> getSocialSettingsCallback = new TargetWebCallback<SocialResponse>() {
        @Override
        public void targetSuccess(SocialResponse socialResponse) {
            getSocialSettingsComplete = true;
            physicianInfoListener.getSocialSettingsComplete();
            checkComplete();
        }

        @Override
        public void targetFailure(int errorCode, @Nullable RetrofitError error) {
            cancelAll();
            physicianInfoListener.physicianInfoFailure(errorCode, error);
        }
    };

    private TargetWebCallback<RetrofitDoctor> getPhysicianInfoCallback = new TargetWebCallback<RetrofitDoctor>() {
        @Override
        public void targetSuccess(RetrofitDoctor retrofitDoctor) {
            getPhysicianInfoComplete = true;
            physicianInfoListener.getPhysicianInfoComplete();
            // The follow-up requests read physicianId, which getInfo stored before starting the
            // first request. Because only this callback starts them, their flags can be set only
            // after this one's is.
            listeners.add(UserDispatcher.getSocialSettingsForUser(physicianId, context, getSocialSettingsCallback));
            listeners.add(CommunityDispatcher.getUserLanguages(context, getPhysicianLanguagesCallback));
        }

        @Override
        public void targetFailure(int errorCode, @Nullable RetrofitError error) {
            cancelAll();
            physicianInfoListener.physicianInfoFailure(errorCode, error);
        }
    };

    private TargetWebCallback<Object> getPhysicianLanguagesCallback = new TargetWebCallback<Object>() {

        @Override
        public void targetSuccess(Object result) {
            getPhysicianLanguagesComplete = true;
            physicianInfoListener.getPhysicianLanguagesComplete();
            checkComplete();
        }

        @Override
        public void targetFailure(int errorCode, @Nullable RetrofitError error) {
            cancelAll();
            physicianInfoListener.physicianInfoFailure(errorCode, error);
        }
    };

    private boolean getPhysicianInfoComplete = false;
    private boolean getSocialSettingsComplete = false;
    private boolean getPhysicianLanguagesComplete = false;

    public GetPhysicianInfoHandler(Context context, PhysicianInfoListener physicianInfoListener){
        this.context = context;
        this.physicianInfoListener = physicianInfoListener;
    }

    /**
     * Resets all three flags, then marks every tracked request cancelled through its handle before
     * dropping the handles.
     */
    private void cancelAll(){
        getPhysicianInfoComplete = false;
        getSocialSettingsComplete = false;
        getPhysicianLanguagesComplete = false;
        for(TargetWebListener listener : listeners){
            listener.setCancelled(true);
        }
        listeners.clear();
    }

    /**
     * True only after doctor info, social settings and languages have all succeeded since the last
     * reset.
     */
    public boolean isComplete(){
        return getSocialSettingsComplete && getPhysicianInfoComplete && getPhysicianLanguagesComplete;
    }

    public void checkComplete(){
        if(isComplete()){
            physicianInfoListener.physicianInfoSuccess();
            // The handles are dropped without being cancelled, because by now every tracked
            // request has succeeded.
            listeners.clear();
        }
    }

    /**
     * Cancels earlier requests and resets every flag before starting a new run.
     */
    public void getInfo(String userId){
        cancelAll();
        physicianId = userId;
        getPhysicianInfoComplete = false;
        getSocialSettingsComplete = false;
        getPhysicianLanguagesComplete = false;
        listeners.add(UserDispatcher.getDoctorInfo(userId, context, getPhysicianInfoCallback));
    }

    /**
     * The three step methods report progress; the run ends with physicianInfoSuccess or
     * physicianInfoFailure, which carries the error code and a possibly null error.
     */
    public interface PhysicianInfoListener {
        void getSocialSettingsComplete();
        void getPhysicianInfoComplete();
        void getPhysicianLanguagesComplete();
        void physicianInfoSuccess();
        void physicianInfoFailure(int errorCode, @Nullable RetrofitError error);
    }
}
