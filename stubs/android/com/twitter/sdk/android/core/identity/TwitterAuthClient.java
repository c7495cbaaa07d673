/*
 * Stand-in for Twitter Kit's TwitterAuthClient (Twitter login can't run here). It signs in one
 * stand-in account (ACCOUNT_ID, ACCOUNT_SCREEN_NAME). authorize starts, for REQUEST_CODE, an
 * Intent that stands for Twitter's authorize screen; its result, passed to onActivityResult, ends
 * the login: RESULT_OK gives the callback a session with a new token (ending with ".ACCOUNT_ID",
 * so that the back end's stand-in knows the account) and secret, anything else a
 * TwitterException.
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.UUID;

public class TwitterAuthClient {

    public static final int REQUEST_CODE = 140;
    public static final String ACTION_AUTHORIZE = "com.twitter.sdk.android.core.AUTHORIZE";

    public static final long ACCOUNT_ID = 4857600001L;
    public static final String ACCOUNT_SCREEN_NAME = "alexsample";

    private Callback<TwitterSession> pendingCallback;

    public TwitterAuthClient() {
    }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        if (pendingCallback != null) {
            callback.failure(new TwitterException("Authorize already in progress"));
            return;
        }
        pendingCallback = callback;
        activity.startActivityForResult(new Intent(ACTION_AUTHORIZE), REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || pendingCallback == null) {
            return;
        }
        Callback<TwitterSession> callback = pendingCallback;
        pendingCallback = null;
        // The data Intent is ignored here: the session is always the fixed account with random
        // UUIDs, whereas Twitter Kit takes the token, secret and user from that result.
        if (resultCode == Activity.RESULT_OK) {
            TwitterAuthToken token = new TwitterAuthToken(UUID.randomUUID() + "." + ACCOUNT_ID, UUID.randomUUID().toString());
            callback.success(new Result<>(new TwitterSession(token, ACCOUNT_ID, ACCOUNT_SCREEN_NAME), null));
        } else {
            callback.failure(new TwitterException("Authorize failed."));
        }
    }
}
