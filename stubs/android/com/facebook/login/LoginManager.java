/*
 * Stand-in for the Facebook SDK's LoginManager (Facebook login can't run here). It signs in one
 * stand-in account (ACCOUNT_*). logInWithReadPermissions starts, for REQUEST_CODE, an Intent that
 * stands for Facebook's login screen; its result, passed on through the CallbackManager, ends the
 * login: RESULT_OK grants the asked permissions to the account (the token, which ends with
 * ".ACCOUNT_ID" so that the back end's stand-in knows the account, becomes the current
 * one) and reaches onSuccess; an answer carrying EXTRA_ERROR reaches onError with a
 * FacebookAuthorizationException; any other answer reaches onCancel.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class LoginManager {

    public static final int REQUEST_CODE = 64206;
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_ERROR = "error_message";

    public static final String ACCOUNT_ID = "100004857600001";
    public static final String ACCOUNT_NAME = "Alex Sample";
    public static final String ACCOUNT_EMAIL = "alex.sample@example.com";
    public static final String ACCOUNT_BIRTHDAY = "03/25/1990";
    public static final String ACCOUNT_GENDER = "female";

    private static LoginManager instance;

    private Set<String> pendingPermissions;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** The account's value of a Graph field, or null if it is unknown or not permitted. */
    public static Object accountField(String field, Set<String> permissions) {
        switch (field) {
            case "name":
                return ACCOUNT_NAME;
            case "gender":
                return ACCOUNT_GENDER;
            case "email":
                return permissions.contains("email") ? ACCOUNT_EMAIL : null;
            case "birthday":
                return permissions.contains("user_birthday") ? ACCOUNT_BIRTHDAY : null;
            default:
                return null;
        }
    }

    /**
     * Any other CallbackManager fails the cast with a ClassCastException here, while the SDK
     * throws a FacebookException instead.
     */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                Set<String> permissions = pendingPermissions;
                pendingPermissions = null;
                if (data != null && data.hasExtra(EXTRA_ERROR)) {
                    callback.onError(new FacebookAuthorizationException(data.getStringExtra(EXTRA_ERROR)));
                } else if (resultCode == Activity.RESULT_OK && permissions != null) {
                    // Every asked permission is granted, while the SDK's result reflects what the
                    // user actually granted and declined.
                    AccessToken token = new AccessToken(UUID.randomUUID() + "." + ACCOUNT_ID, ACCOUNT_ID, permissions);
                    AccessToken.setCurrentAccessToken(token);
                    callback.onSuccess(new LoginResult(token));
                } else {
                    callback.onCancel();
                }
                return true;
            }
        });
    }

    public void logOut() {
        // Clears only the access token, while the SDK's logOut also clears the current Profile.
        AccessToken.setCurrentAccessToken(null);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        pendingPermissions = new HashSet<>(permissions);
        // Starts a plain Intent with a fixed action, while the SDK starts its own login activity
        // or the Facebook app.
        Intent intent = new Intent(ACTION_LOGIN)
                .putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
