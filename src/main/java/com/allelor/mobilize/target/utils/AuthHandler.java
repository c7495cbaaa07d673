/*
 * Runs sign-in through Facebook, Twitter and Google for one FragmentActivity and reports to one
 * AuthCallback, either an AuthDetails (token, email, birthday, gender, image URL) or a failure.
 * The constructor sets up all three providers; the host activity must forward its onActivityResult
 * here, which sends the Google request code to the Google handler and every other result to the
 * Facebook and Twitter clients. Each provider fetches extra profile data before notifySuccess or
 * notifyFailure posts the result on the UI thread, tagged 0 for Facebook, 1 for Twitter and 2 for
 * Google. AuthDetails is Parcelable so it can travel in an Intent or Bundle.
 */
package com.allelor.mobilize.target.utils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.Arrays;

import org.joda.time.LocalDate;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.http.GET;
import retrofit.http.Query;

public class AuthHandler implements GoogleApiClient.OnConnectionFailedListener, FacebookCallback<LoginResult> {

    /**
     * Starts each login flow, owns the auto-managed Google client and runs the listener calls on
     * its UI thread.
     */
    private FragmentActivity activity;
    /**
     * May be null; the notifiers then drop every result.
     */
    private AuthCallback listener;

    /* Twitter */
    private TwitterAuthClient twitterAuthClient;

    /* Facebook */
    private CallbackManager facebookCallbackManager;

    /* Google */
    private GoogleApiClient googleApiClient;
    private GoogleSignInOptions gso;
    /**
     * Request code given to startActivityForResult so onActivityResult can tell the Google result
     * from the others.
     */
    private static final int GOOGLE_SIGN_IN = 9091;

    /**
     * Building a handler at once sets up all three SDKs and registers this object as the Facebook
     * login callback.
     */
    public AuthHandler(FragmentActivity activity, AuthCallback listener) {
        this.activity = activity;
        this.listener = listener;
        init();
    }

    /**
     * Facebook is set up first because the callback registration needs its CallbackManager.
     */
    public void init() {
        initFacebook();
        initTwitter();
        initGoogle();
    }

    /********************************************************
     *******   Activity Result Handler
     *******************************************************/
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A Google result with null data is not treated as Google; it falls into the else branch.
        if (requestCode == GOOGLE_SIGN_IN && data != null) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result != null) {
                handleGoogleResult(result);
            }
        } else {
            // Both clients get every non-Google result, and each is left to pick out its own
            // request code.
            facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
            twitterAuthClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    /***********************************************************
     *************                Facebook                   ***********
     ***********************************************************/

    public void facebookLogin() {
        // Clears any current Facebook session so the login always asks again with these
        // permissions.
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_birthday", "email"));
    }

    private void initFacebook() {
        FacebookSdk.sdkInitialize(activity);
        facebookCallbackManager = CallbackManager.Factory.create();
        // Login results reach onSuccess, onCancel and onError only through
        // facebookCallbackManager, so they depend on onActivityResult being forwarded.
        LoginManager.getInstance().registerCallback(facebookCallbackManager, this);
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        System.out.println("onSuccess");
        // The token is kept outside the Graph callback so the AuthDetails built there can carry
        // it.
        final String token = loginResult.getAccessToken().getToken();
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // Fields absent from the Graph response stay null, and gender stays 0.
                AuthDetails details = new AuthDetails(token);
                try {
                    final String EMAIL = "email";
                    final String GENDER = "gender";
                    final String BIRTHDAY = "birthday";
                    final String PLATFORM_ID = "id";

                    if (object.has(PLATFORM_ID)) {
                        // The profile image URL is built from the user's Graph id.
                        details.profileImageUrl = "https://graph.facebook.com/" + object.getString(PLATFORM_ID)
                                + "/picture?type=large";
                    }
                    if (object.has(EMAIL)) {
                        details.email = object.getString(EMAIL);
                    }
                    if (object.has(BIRTHDAY)) {
                        // Read as month/day/year: "05/20/1990" splits into month 5, day 20, year
                        // 1990.
                        String[] dobSplit = object.getString(BIRTHDAY).split("/");
                        int month = Integer.valueOf(dobSplit[0]);
                        int day = Integer.valueOf(dobSplit[1]);
                        int year = Integer.valueOf(dobSplit[2]);
                        details.dateOfBirth = new LocalDate(year, month, day);
                    }
                    if (object.has(GENDER)) {
                        String gender = object.getString(GENDER);
                        String MALE = "male";
                        String FEMALE = "female";
                        // Any value other than male or female leaves gender at 0.
                        if (gender.equalsIgnoreCase(MALE) || gender.equalsIgnoreCase(FEMALE)) {
                            // 1 = male, 2 = female
                            details.gender = gender.equalsIgnoreCase(MALE) ? 1 : 2;
                        }
                    }
                } catch (JSONException e) {
                    // A JSON error still reports success with whatever fields were read before it.
                    e.printStackTrace();
                }
                // 0 = Facebook
                notifySuccess(0, details);
            }
        });

        Bundle parameters = new Bundle();
        // Limits the Graph response to these fields.
        parameters.putString("fields", "email,gender,birthday");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void onCancel() {
        // A cancel sends nothing to the listener.
        System.out.println("onCancel");
    }

    @Override
    public void onError(FacebookException error) {
        System.out.println("onError: " + error.toString());
        // An authorization error while a token still exists is retried with a fresh login; every
        // other error is a Facebook failure.
        if (error instanceof FacebookAuthorizationException && AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
            facebookLogin();
        } else {
            notifyFailure(0);
        }
    }


    /********************************************************
     *******   Twitter
     *******************************************************/

    public void twitterLogin() {
        twitterAuthClient.authorize(activity, new com.twitter.sdk.android.core.Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                // Twitter sign-in gives both a token and a secret, unlike the other two providers.
                final AuthDetails details = new AuthDetails(result.data.getAuthToken().token,
                        result.data.getAuthToken().secret);
                details.username = result.data.getUserName();
                MyTwitterApiClient twitterApiClient = new MyTwitterApiClient(result.data);
                // A second request for the user's profile, made only to get the image URL.
                twitterApiClient.getUsersService().show(result.data.getUserId(), null, true, new com.twitter.sdk.android.core.Callback<com.twitter.sdk.android.core.models.User>() {
                    @Override
                    public void success(Result<com.twitter.sdk.android.core.models.User> result) {
                        // Removes "_normal" from the image URL.
                        details.profileImageUrl = result.data.profileImageUrl.replace("_normal", "");
                        // 1 = Twitter
                        notifySuccess(1, details);
                    }

                    @Override
                    public void failure(TwitterException exception) {
                        // If the profile lookup fails, sign-in still counts as success, only
                        // without an image.
                        notifySuccess(1, details);
                    }
                });

            }

            @Override
            public void failure(TwitterException e) {
                // Covers only the authorize step; a failed profile lookup never reaches here.
                notifyFailure(1);
            }
        });
    }

    private void initTwitter() {
        twitterAuthClient = new TwitterAuthClient();
    }

    /**
     * Binds the UsersService interface to the signed-in session.
     */
    class MyTwitterApiClient extends TwitterApiClient {

        public MyTwitterApiClient(TwitterSession session) {
            super(session);
        }

        public UsersService getUsersService() {
            return getService(UsersService.class);
        }
    }

    /**
     * Retrofit interface; the result comes back through the Callback, not as a return value.
     */
    interface UsersService {
        @GET("/1.1/users/show.json")
        void show(@Query("user_id") Long id, @Query("screen_name") String screenName, @Query("include_entities") Boolean includeEntities, Callback<com.twitter.sdk.android.core.models.User> cb);
    }

    /********************************************************
     *******   Google
     *******************************************************/

    public void googleLogin() {
        // The result comes back through the activity's onActivityResult with GOOGLE_SIGN_IN.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        activity.startActivityForResult(signInIntent, GOOGLE_SIGN_IN);
    }

    private void initGoogle() {
        // Asks for profile, Plus login, an ID token and the email, so acct can supply getIdToken
        // and getEmail.
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope(Scopes.PROFILE), new Scope(Scopes.PLUS_LOGIN))
                .requestProfile()
                .requestIdToken("YOUR_GOOGLE_SERVER_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();

        // enableAutoManage ties connecting and disconnecting to the activity's lifecycle and sends
        // unresolved connection errors to onConnectionFailed.
        googleApiClient = new GoogleApiClient.Builder(activity)
                .enableAutoManage(activity, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addApi(Plus.API)
                .addScope(new Scope(Scopes.PROFILE))
                .addScope(new Scope(Scopes.PLUS_LOGIN))
                .build();
    }

    private void handleGoogleResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            final GoogleSignInAccount acct = result.getSignInAccount();
            // Profile details come from Plus, so a successful sign-in without a connected Plus API
            // is still reported as failure.
            if (googleApiClient.hasConnectedApi(Plus.API)) {
                // getCurrentPerson is called off the UI thread; notifySuccess posts the result
                // back.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        AuthDetails details = new AuthDetails(acct.getIdToken());
                        Person person = Plus.PeopleApi.getCurrentPerson(googleApiClient);
                        if (person.hasImage()) {
                            // Removes the "?sz=50" size parameter from the image URL.
                            details.profileImageUrl = person.getImage().getUrl().replace("?sz=50", "");
                        }
                        if (person.hasBirthday()) {
                            // Read as year-month-day, the reverse of the Facebook order.
                            String[] dobSplit = person.getBirthday().split("-");
                            int year = Integer.parseInt(dobSplit[0]);
                            int month = Integer.parseInt(dobSplit[1]);
                            int day = Integer.parseInt(dobSplit[2]);
                            details.dateOfBirth = new LocalDate(year, month, day);
                        }
                        if (person.hasGender()) {
                            // Plus gender 0 becomes app code 1, and any other value becomes 2.
                            details.gender = person.getGender() == 0 ? 1 : 2;
                        }
                        details.email = acct.getEmail();
                        // 2 = Google
                        notifySuccess(2, details);
                    }
                }).start();
            } else {
                notifyFailure(2);
            }
        } else {
            notifyFailure(2);
        }

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Any connection failure of the Google client is reported as a Google failure.
        notifyFailure(2);
    }

    /********************************************************
     *******   Listener Notifiers
     *******************************************************/
    private void notifySuccess(int type, AuthDetails details) {
        // The type is written into details too, so it survives if details is passed on alone.
        details.type = type;
        if (listener != null) {
            // Needed because the Google path runs on a worker thread and SDK callbacks may too;
            // the listener always runs on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.success(type, details);
                }
            });
        }
    }

    private void notifyFailure(int type) {
        if (listener != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.failure(type);
                }
            });
        }
    }

    /********************************************************
     *******   Interfaces
     *******************************************************/

    public interface AuthCallback {
        void success(int type, AuthDetails details);

        void failure(int type);
    }

    /**
     * One flat record for all three providers; fields a provider does not supply stay null, or 0
     * for gender.
     */
    public static class AuthDetails implements Parcelable {
        public int type;
        public String username;
        /**
         * 0 means unknown, 1 male, 2 female.
         */
        public int gender = 0;
        public LocalDate dateOfBirth;
        public String email;

        public String authToken;
        public String authSecret;

        public String profileImageUrl;

        /**
         * The other constructors leave type at 0, which is Facebook's code, until notifySuccess
         * sets it.
         */
        public AuthDetails(int type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return "AuthDetails{" +
                    "\n\ttype='" + type + '\'' +
                    "\n\tusername='" + username + '\'' +
                    "\n\tgender=" + gender +
                    "\n\tdateOfBirth=" + dateOfBirth +
                    "\n\temail='" + email + '\'' +
                    "\n\tauthToken='" + authToken + '\'' +
                    "\n\tauthSecret='" + authSecret + '\'' +
                    "\n\tprofileImageUrl='" + profileImageUrl + '\'' +
                    "\n}";
        }

        public AuthDetails(String authToken) {
            this.authToken = authToken;
        }

        public AuthDetails(String token, String secret) {
            this.authToken = token;
            this.authSecret = secret;
        }

        /**
         * Reads must follow the exact order and types of writeToParcel, or fields get swapped.
         */
        protected AuthDetails(Parcel in) {
            type = in.readInt();
            username = in.readString();
            gender = in.readInt();
            dateOfBirth = (LocalDate) in.readSerializable();
            email = in.readString();
            profileImageUrl = in.readString();
            authToken = in.readString();
            authSecret = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeString(username);
            dest.writeInt(gender);
            // LocalDate travels as a Serializable, unlike the other fields.
            dest.writeSerializable(dateOfBirth);
            dest.writeString(email);
            dest.writeString(profileImageUrl);
            dest.writeString(authToken);
            dest.writeString(authSecret);
        }

        /**
         * Required by Parcelable to rebuild AuthDetails through the Parcel constructor.
         */
        public static final Parcelable.Creator<AuthDetails> CREATOR = new Parcelable.Creator<AuthDetails>() {
            @Override
            public AuthDetails createFromParcel(Parcel source) {
                return new AuthDetails(source);
            }

            @Override
            public AuthDetails[] newArray(int size) {
                return new AuthDetails[size];
            }
        };
    }
}
