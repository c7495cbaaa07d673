/*
 * Logs in through SignUpDispatcher the same way LoginHandler does, but follows a registered login
 * with a physician info fetch through GetPhysicianInfoHandler. On success of that fetch it sets
 * the physician logged-in app state and then reports loginSuccess. User id, login type and token
 * from the login response are saved before the fetch starts. Unregistered accounts and error code
 * 0 go to loginNotRegistered; other login failures and info failures go to loginFailure. The
 * progress callbacks do nothing.
 */
package com.allelor.mobilize.target.utils;

import android.content.Context;
import android.support.annotation.Nullable;

import com.allelor.mobilize.target.webservices.SignUpDispatcher;
import com.allelor.mobilize.target.webservices.TargetWebCallback;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitUserLogin;
import com.allelor.mobilize.target.webservices.retrofitobjects.UserLoginResponse;

import retrofit.RetrofitError;

public class PhysicianLoginHandler implements GetPhysicianInfoHandler.PhysicianInfoListener {

    private final Context context;
    private final LoginListener loginListener;
    private final GetPhysicianInfoHandler getPhysicianInfoHandler;

    public PhysicianLoginHandler(Context context, LoginListener loginListener) {
        this.context = context;
        this.loginListener = loginListener;
        // Passes this object as the info handler's listener, so the result arrives through
        // physicianInfoSuccess or physicianInfoFailure.
        this.getPhysicianInfoHandler = new GetPhysicianInfoHandler(context, this);
    }

    public void login(RetrofitUserLogin logIn) {
        SignUpDispatcher.login(context, logIn, loginCallback);
    }

    private TargetWebCallback<UserLoginResponse> loginCallback = new TargetWebCallback<UserLoginResponse>() {
        @Override
        public void targetSuccess(UserLoginResponse userLoginResponse) {
            if(userLoginResponse.isRegistered()) {
                SharedPreferencesHandler.setCurrentUser(userLoginResponse.getUserId(), userLoginResponse.getAccountLoginType());
                SharedPreferencesHandler.setToken(userLoginResponse.getToken());
                // Saved credentials remain if this fetch fails, because physicianInfoFailure only
                // forwards the error.
                getPhysicianInfoHandler.getInfo(userLoginResponse.getUserId());
            } else {
                loginListener.loginNotRegistered();
            }
        }

        @Override
        public void targetFailure(int errorCode, @Nullable RetrofitError error) {
            // Error code 0 is reported as an unregistered account rather than as a failure.
            if(errorCode == 0) {
                loginListener.loginNotRegistered();
            } else {
                loginListener.loginFailure(errorCode, error);
            }
        }
    };
    @Override
    public void getPhysicianInfoComplete() {
        // nothing...
    }

    @Override
    public void getSocialSettingsComplete() {
        // nothing...
    }

    @Override
    public void getPhysicianLanguagesComplete() {
        // nothing...
    }

    @Override
    public void physicianInfoSuccess() {
        // The state is stored before the listener runs, so the listener sees the physician
        // logged-in state.
        SharedPreferencesHandler.setAppState(SharedPreferencesHandler.APP_STATE_PHYSICIAN_LOGGED_IN);
        loginListener.loginSuccess();
    }

    @Override
    public void physicianInfoFailure(int errorCode, @Nullable RetrofitError error) {
        loginListener.loginFailure(errorCode, error);
    }

    /**
     * Declared apart from LoginHandler.LoginListener with the same methods, so callers implement
     * the one that matches the handler they create.
     */
    public interface LoginListener {
        void loginSuccess();
        void loginFailure(int errorCode, @Nullable RetrofitError error);
        void loginNotRegistered();
    }
}
