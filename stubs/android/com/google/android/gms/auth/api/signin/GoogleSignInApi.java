/*
 * Stand-in for Play services' GoogleSignInApi. Google sign-in can't run here, so it signs in one
 * stand-in account (id, name, e-mail; its picture comes with the Plus stand-in's person). The
 * sign-in Intent stands for Play services' sign-in screen on which the user has picked that
 * account: the screen answers RESULT_OK with that same Intent as data, from which
 * getSignInResultFromIntent reads the account. Data without an account (the user backed out) gives
 * a failed result with SIGN_IN_CANCELLED.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    public static final String ACCOUNT_ID = "104857600000000000001";
    public static final String ACCOUNT_NAME = "Alex Sample";
    public static final String ACCOUNT_EMAIL = "alex.sample@example.com";

    public static final int SIGN_IN_CANCELLED = 12501;

    private static final String EXTRA_ID = "googleSignInAccountId";
    private static final String EXTRA_NAME = "googleSignInAccountName";
    private static final String EXTRA_EMAIL = "googleSignInAccountEmail";
    private static final String EXTRA_ID_TOKEN = "googleSignInAccountIdToken";

    public GoogleSignInApi() {
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        GoogleSignInOptions options = (GoogleSignInOptions) client.getApiOptions(Auth.GOOGLE_SIGN_IN_API);
        if (options == null) {
            options = GoogleSignInOptions.DEFAULT_SIGN_IN;
        }
        // The Intent itself carries the account and no screen picks it, while Play services'
        // Intent opens its sign-in screen.
        Intent intent = new Intent(ACTION_SIGN_IN)
                .putExtra(EXTRA_ID, ACCOUNT_ID)
                .putExtra(EXTRA_NAME, options.profileRequested ? ACCOUNT_NAME : null);
        if (options.emailRequested) {
            intent.putExtra(EXTRA_EMAIL, ACCOUNT_EMAIL);
        }
        if (options.idTokenRequested) {
            // A plain string built from the server client id and account id, while Play services
            // returns a Google-signed JWT.
            intent.putExtra(EXTRA_ID_TOKEN, "id-token." + options.serverClientId + "." + ACCOUNT_ID);
        }
        return intent;
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return null;
        }
        if (!data.hasExtra(EXTRA_ID)) {
            return new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra(EXTRA_ID),
                data.getStringExtra(EXTRA_NAME), data.getStringExtra(EXTRA_EMAIL),
                data.getStringExtra(EXTRA_ID_TOKEN));
        return new GoogleSignInResult(account, new Status(0));
    }
}
