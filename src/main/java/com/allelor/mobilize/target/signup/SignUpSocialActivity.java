/*
 * Lets the user pick how to create an account: email, Twitter, Facebook or Google. Email opens
 * SignUpActivity at once, and each social choice goes to AuthHandler. On AuthHandler's success
 * callback, the provider token is sent to LoginHandler along with the Pushwoosh hardware id.
 * LoginHandler then reports one of three outcomes: a known account opens NavigationActivity, an
 * unregistered one opens SignUpActivity with the saved AuthDetails, and a failure shows a
 * snackbar. The progress bar shows while the login request runs and is hidden on failures and
 * before the sign-up hand-off.
 */
package com.allelor.mobilize.target.signup;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.allelor.mobilize.target.NavigationActivity;
import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.utils.AuthHandler;
import com.allelor.mobilize.target.utils.DrawableText;
import com.allelor.mobilize.target.utils.LoginHandler;
import com.allelor.mobilize.target.utils.ViewUtils;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitUserLogin;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.pushwoosh.PushManager;

import retrofit.RetrofitError;

public class SignUpSocialActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, AuthHandler.AuthCallback, LoginHandler.LoginListener {

    private Toolbar toolbar;
    private ListView listView;
    private AuthHandler authHandler;
    private DrawableItemAdapter adapter;
    private LoginHandler loginHandler;
    private ProgressBar progressBar;
    /**
     * Set in success and read in loginNotRegistered, so the sign-up screen receives the provider
     * details that were just used to try logging in.
     */
    private AuthHandler.AuthDetails details;
    private RelativeLayout rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_social);
        // Both handlers call back into this activity through the interfaces it implements, and
        // onItemClick and onActivityResult use authHandler, so both are created before the views
        // are wired.
        authHandler = new AuthHandler(this, this);
        loginHandler = new LoginHandler(getApplicationContext(), this);
        findViews();
        initViews();
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        listView = (ListView) findViewById(R.id.listView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        rootView = (RelativeLayout) findViewById(R.id.rootView);
    }

    private void initViews() {
        setSupportActionBar(toolbar);
        // The up arrow's tap reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Row order defines the positions handled in onItemClick: 0 email, 1 Twitter, 2 Facebook,
        // 3 Google. Reordering rows here requires changing that switch too.
        adapter = new DrawableItemAdapter(new DrawableText[]{new DrawableText(R.drawable.email_logo, R.string.create_account_email),
                new DrawableText(R.drawable.twitter_logo, R.string.create_account_twitter),
                new DrawableText(R.drawable.facebook_logo, R.string.create_account_facebook),
                new DrawableText(R.drawable.google_logo, R.string.create_account_google)});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override protected void onStart()
    {
        super.onStart();

        // Pushes an openScreen event to the Tag Manager data layer each time the screen becomes
        // visible, not only on first creation.
        DataLayer mDataLayer = TagManager.getInstance(this).getDataLayer();

        mDataLayer.push(DataLayer.mapOf(
                "event", "openScreen",
                "screenName", "Sign Up Type Selection"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is handed to authHandler before the default handling, so the handler sees
        // results of screens started from this activity.
        authHandler.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // Up behaves like Back; the event still falls through to the superclass, whose
                // return value is used.
                onBackPressed();
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                // Email sign up skips the social auth flow
                Intent intent = new Intent(this, SignUpActivity.class);
                // Carries a details object built from the constant 4 instead of provider tokens,
                // under the same extra key that loginNotRegistered fills with real provider
                // details.
                intent.putExtra(SignUpActivity.AUTH_DETAILS, new AuthHandler.AuthDetails(4));
                startActivity(intent);
                break;

            case 1:
                authHandler.twitterLogin();
                break;

            case 2:
                authHandler.facebookLogin();
                break;

            case 3:
                authHandler.googleLogin();
                break;

        }

    }

    @Override
    public void success(int type, AuthHandler.AuthDetails details) {
        showLoading(true);
        String hardwareId = PushManager.getPushwooshHWID(this);

        loginHandler.login(new RetrofitUserLogin(details.type, details.authToken, details.authSecret, hardwareId));
        this.details = details;
    }

    @Override
    public void failure(int type) {
        // Provider authentication did not succeed, so no login request follows; the spinner is
        // hidden and a social-login failure message is shown.
        showLoading(false);
        ViewUtils.makeSnackbar(rootView, R.string.social_login_fail).show();
    }

    @Override
    public void loginSuccess() {
        // NEW_TASK with CLEAR_TASK removes this list from the back stack before home opens.
        Intent intent = new Intent(this, NavigationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public void showLoading(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void loginFailure(int errorCode, @Nullable RetrofitError error) {
        showLoading(false);
        // An errorCode of -1 is shown as no internet; every other code, with or without a
        // RetrofitError, gets the generic message.
        if(errorCode == -1) {
            showNoInternetError();
        }else {
            ViewUtils.makeSnackbar(rootView, R.string.something_went_wrong).show();
        }
    }

    @Override
    public void loginNotRegistered() {
        showLoading(false);
        Intent intent = new Intent(this, SignUpActivity.class);
        intent.putExtra(SignUpActivity.AUTH_DETAILS, details);
        startActivity(intent);
    }

    private void showNoInternetError(){
        ViewUtils.makeSnackbar(rootView, R.string.no_internet).show();
        showLoading(false);
    }

}
