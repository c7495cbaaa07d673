/*
 * Runs the account endpoints for signing in, password handling, registration, name and email
 * availability, and users by country. Each call wraps the caller's TargetWebCallback in a
 * TargetWebListener and forwards its result. No listener in this file checks the callback for
 * null, so every callback passed here must be non-null. Only the two registration paths change
 * local state: both save the new user id and token through SharedPreferencesHandler, and
 * registerPatient also marks the app logged in and stores the user in Realm. login is the only
 * method that returns its listener.
 */
package com.allelor.mobilize.target.webservices;

import android.content.Context;
import android.support.annotation.Nullable;

import com.allelor.mobilize.target.realm.Language;
import com.allelor.mobilize.target.realm.User;
import com.allelor.mobilize.target.signup.DoctorSignUpHolder;
import com.allelor.mobilize.target.signup.SignUpHolder;
import com.allelor.mobilize.target.utils.RealmHandler;
import com.allelor.mobilize.target.utils.SharedPreferencesHandler;
import com.allelor.mobilize.target.webservices.retrofitobjects.CheckEmailExistsResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.CheckIfDisplayNameExistsResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.CountryUsersResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.RegisterDoctorResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.RegisterPatientResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitChangePassword;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitDoctorSignUp;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitResetPassword;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitSignUp;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitUserLogin;
import com.allelor.mobilize.target.webservices.retrofitobjects.UserLoginResponse;
import com.pushwoosh.PushManager;

import io.realm.Realm;
import io.realm.RealmList;

import retrofit.RetrofitError;

/**
 * Static methods for UserSignUp web services.
 */
public class SignUpDispatcher {

    public static TargetWebListener<UserLoginResponse> login(Context context, final RetrofitUserLogin retrofitUserLogin, final TargetWebCallback<UserLoginResponse> callback) {
        // The listener is created before the request starts, so it is already in
        // TargetWebListener's static list. Returning it lets the caller call setCancelled(true),
        // after which the response is dropped without a callback.
        TargetWebListener<UserLoginResponse> listener = new TargetWebListener<UserLoginResponse>(context) {
            @Override
            public void targetSuccess(UserLoginResponse userLoginResponse) {
                // Copies the provider from the request onto the response before the caller sees
                // it, which is why retrofitUserLogin is final and captured by the listener.
                userLoginResponse.setAccountLoginType(retrofitUserLogin.getLoginProvider());
                callback.targetSuccess(userLoginResponse);
            }

            @Override
            public void targetFailure(int errorCode, @Nullable RetrofitError error) {
                callback.targetFailure(errorCode, error);
            }
        };

        WebApi.getWebApiInterface().login(retrofitUserLogin, listener);

        return listener;
    }

    public static void resetPasswordRequest(Context context, String email, final TargetWebCallback<Object> callback) {
        // Only the email is sent to identify the account; success passes the parsed body through
        // as a plain Object.
        WebApi.getWebApiInterface().resetPasswordRequest("", email,
                new TargetWebListener<Object>(context) {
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

    public static void resetPassword(Context context, RetrofitResetPassword retrofitResetPassword, final TargetWebCallback<Object> callback) {
        WebApi.getWebApiInterface().resetPassword(retrofitResetPassword,
                new TargetWebListener<Object>(context) {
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

    public static void registerPatient(final Context context, final SignUpHolder holder, final TargetWebCallback<RegisterPatientResponse> callback) {
        final RetrofitSignUp retrofitSignUp = new RetrofitSignUp(holder);
        // The Pushwoosh hardware id is attached to the sign-up payload before sending, so the
        // registration carries this device's push id.
        String hardwareId = PushManager.getPushwooshHWID(context);
        retrofitSignUp.setHardwareId(hardwareId);

        WebApi.getWebApiInterface().registerPatient(retrofitSignUp,
                new TargetWebListener<RegisterPatientResponse>(context) {
                    @Override
                    public void targetSuccess(RegisterPatientResponse registerPatientResponse) {
                        // Session state is saved in this order: user id with the holder's account
                        // type, then token, then APP_STATE_LOGGED_IN. All three are set before the
                        // Realm write below.
                        SharedPreferencesHandler.setCurrentUser(registerPatientResponse.UserId, holder.accountType);
                        SharedPreferencesHandler.setToken(registerPatientResponse.Token);
                        SharedPreferencesHandler.setAppState(SharedPreferencesHandler.APP_STATE_LOGGED_IN);

                        Realm realm = RealmHandler.getInstance(context);
                        realm.beginTransaction();
                        // The local User is built from the same RetrofitSignUp that was sent, then
                        // given the server-assigned UserId and the holder's profilePath.
                        User user = retrofitSignUp.toRealmObject();
                        user.setId(registerPatientResponse.UserId);
                        user.setProfileImageUrl(holder.profilePath);
                        // copyToRealm inserts rather than upserts; the returned managed object
                        // replaces the local one, so the language list below is edited on the
                        // stored user.
                        user = realm.copyToRealm(user);

                        RealmList<Language> languageList = user.getEnabledLanguages();
                        // Enables every Language row currently in Realm for the new user; if none
                        // are stored, the list stays empty.
                        languageList.addAll(realm.where(Language.class).findAll());

                        realm.commitTransaction();
                        realm.close();

                        // The callback runs only after commit and close, so the stored user and
                        // the session values are already in place when it is called.
                        callback.targetSuccess(registerPatientResponse);
                    }

                    @Override
                    public void targetFailure(int errorCode, @Nullable RetrofitError error) {
                        callback.targetFailure(errorCode, error);
                    }
                });
    }

    public static void registerDoctor(final Context context, final DoctorSignUpHolder holder, final TargetWebCallback<RegisterDoctorResponse> callback) {
        final RetrofitDoctorSignUp retrofitDocSignUp = new RetrofitDoctorSignUp(holder);
        String hardwareId = PushManager.getPushwooshHWID(context);
        retrofitDocSignUp.setHardwareId(hardwareId);

        WebApi.getWebApiInterface().registerDoctor(retrofitDocSignUp,
                new TargetWebListener<RegisterDoctorResponse>(context) {
                    @Override
                    public void targetSuccess(RegisterDoctorResponse registerDoctorResponse) {
                        // 4 is the doctor account type
                        SharedPreferencesHandler.setCurrentUser(registerDoctorResponse.UserId, 4);
                        // Unlike registerPatient, success here saves only the user id and token;
                        // no app state is set and no User is written to Realm.
                        SharedPreferencesHandler.setToken(registerDoctorResponse.Token);
                        callback.targetSuccess(registerDoctorResponse);
                    }

                    @Override
                    public void targetFailure(int errorCode, @Nullable RetrofitError error) {
                        callback.targetFailure(errorCode, error);
                    }
                });
    }

    public static void checkEmailExists(Context context, String email, final TargetWebCallback<CheckEmailExistsResponse> callback) {
        // The parsed availability response is passed through as is; its contents are left to the
        // caller to read.
        WebApi.getWebApiInterface().checkEmailExists("", email,
                new TargetWebListener<CheckEmailExistsResponse>(context) {
                    @Override
                    public void targetSuccess(CheckEmailExistsResponse checkEmailExistsResponse) {
                        callback.targetSuccess(checkEmailExistsResponse);
                    }

                    @Override
                    public void targetFailure(int errorCode, @Nullable RetrofitError error) {
                        callback.targetFailure(errorCode, error);
                    }
                });
    }

    public static void checkDisplayNameExists(Context context, String displayName, final TargetWebCallback<CheckIfDisplayNameExistsResponse> callback) {
        WebApi.getWebApiInterface().checkDisplayNameExists("", displayName,
                new TargetWebListener<CheckIfDisplayNameExistsResponse>(context) {
                    @Override
                    public void targetSuccess(CheckIfDisplayNameExistsResponse checkDisplayNameExistsResponse) {
                        callback.targetSuccess(checkDisplayNameExistsResponse);
                    }

                    @Override
                    public void targetFailure(int errorCode, @Nullable RetrofitError error) {
                        callback.targetFailure(errorCode, error);
                    }
                });
    }

    /** Get the users of a country. */
    public static void getCountryUsers(Context context, String geoRegion, final TargetWebCallback<CountryUsersResponse> callback) {
        // geoRegion goes to the endpoint unchanged, and the parsed CountryUsersResponse comes back
        // untouched.
        WebApi.getWebApiInterface().getCountryUsers(geoRegion,
                new TargetWebListener<CountryUsersResponse>(context) {
                    @Override
                    public void targetSuccess(CountryUsersResponse countryUsersResponse) {
                        callback.targetSuccess(countryUsersResponse);
                    }

                    @Override
                    public void targetFailure(int errorCode, @Nullable RetrofitError error) {
                        callback.targetFailure(errorCode, error);
                    }
                });
    }

    public static void changePassword(Context context, RetrofitChangePassword retrofitChangePassword, final TargetWebCallback<Object> callback) {
        // Sends the caller-built request as is; success hands back the parsed body as an Object.
        WebApi.getWebApiInterface().changePassword(retrofitChangePassword,
                new TargetWebListener<Object>(context) {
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
