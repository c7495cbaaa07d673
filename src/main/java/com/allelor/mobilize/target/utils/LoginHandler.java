/*
 * Logs a user in through SignUpDispatcher. If the account is registered, it stores the returned
 * user id, login type and token in SharedPreferencesHandler, then fetches the user's info through
 * GetUserInfoHandler. Only the fetch's final outcome matters: success sets the logged-in app state
 * and reports loginSuccess, and failure reports loginFailure. An unregistered account, or a login
 * failure with error code 0, is reported as loginNotRegistered. The intermediate completion
 * callbacks do nothing.
 */
package com.allelor.mobilize.target.utils;

import android.content.Context;
import android.support.annotation.Nullable;

import com.allelor.mobilize.target.webservices.SignUpDispatcher;
import com.allelor.mobilize.target.webservices.TargetWebCallback;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitUserLogin;
import com.allelor.mobilize.target.webservices.retrofitobjects.UserLoginResponse;

import retrofit.RetrofitError;

public class LoginHandler implements GetUserInfoHandler.UserInfoListener {

    private final Context context;
    private final LoginListener loginListener;
    private final GetUserInfoHandler getUserInfoHandler;

    public LoginHandler(Context context, LoginListener loginListener) {
        this.context = context;
        this.loginListener = loginListener;
        // Passes this object as the info handler's listener, so the fetch result comes back
        // through userInfoSuccess or userInfoFailure.
        this.getUserInfoHandler = new GetUserInfoHandler(context, this);
    }

    public void login(RetrofitUserLogin logIn) {
        SignUpDispatcher.login(context, logIn, loginCallback);
    }

    private TargetWebCallback<UserLoginResponse> loginCallback = new TargetWebCallback<UserLoginResponse>() {
        @Override
        public void targetSuccess(UserLoginResponse userLoginResponse) {
            if(userLoginResponse.isRegistered()) {
                // User and token are saved before the info fetch starts and remain saved if it
                // later fails; the app state changes only on success.
                SharedPreferencesHandler.setCurrentUser(userLoginResponse.getUserId(), userLoginResponse.getAccountLoginType());
                SharedPreferencesHandler.setToken(userLoginResponse.getToken());
                getUserInfoHandler.getInfo(userLoginResponse.getUserId());
            } else {
                loginListener.loginNotRegistered();
            }
        }

        @Override
        public void targetFailure(int errorCode, @Nullable RetrofitError error) {
            // Error code 0 is reported the same way as an unregistered account, not as a failure.
            if(errorCode == 0) {
                loginListener.loginNotRegistered();
            } else {
                loginListener.loginFailure(errorCode, error);
            }
        }
    };

    @Override
    public void getUserInfoComplete() {
        // nothing...
    }

    @Override
    public void getSocialSettingsComplete() {
        // nothing...
    }

    @Override
    public void getTriggersComplete() {
        // nothing...
    }

    @Override
    public void getTreatmentsComplete() {
        // nothing...
    }

    @Override
    public void getUserLanguagesComplete() {
        // nothing...
    }

    @Override
    public void userInfoSuccess() {
        // The state is stored before the listener runs, so the listener already sees the logged-in
        // state.
        SharedPreferencesHandler.setAppState(SharedPreferencesHandler.APP_STATE_LOGGED_IN);
        loginListener.loginSuccess();
    }

    @Override
    public void userInfoFailure(int errorCode, @Nullable RetrofitError error) {
        loginListener.loginFailure(errorCode, error);
    }

    public interface LoginListener {
        void loginSuccess();
        void loginFailure(int errorCode, @Nullable RetrofitError error);
        void loginNotRegistered();
    }
}
