/*
 * Patient login screen: onCreate inflates the layout, builds an AuthHandler for social sign-in and
 * a LoginHandler for the server call, then binds and styles the views. Email login from the button
 * and social login through success() both end in loginHandler.login, with a RetrofitUserLogin that
 * carries the push hardware ID and with the progress bar shown first. LoginHandler reports back
 * through loginSuccess, loginFailure or loginNotRegistered. Both failure callbacks hide the
 * progress bar and show a snackbar on rootView, while success routes on the current user's control
 * tests. Social results arrive through onActivityResult, which forwards them to authHandler.
 */
package com.allelor.mobilize.target.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allelor.mobilize.target.NavigationActivity;
import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.incontrol.InControlIntroActivity;
import com.allelor.mobilize.target.realm.User;
import com.allelor.mobilize.target.utils.AuthHandler;
import com.allelor.mobilize.target.utils.LoginHandler;
import com.allelor.mobilize.target.utils.RealmHandler;
import com.allelor.mobilize.target.utils.ViewUtils;
import com.allelor.mobilize.target.webservices.TargetWebListener;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitUserLogin;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.pushwoosh.PushManager;

import io.realm.Realm;

import retrofit.RetrofitError;

/**
 * Activity handling patient login
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, AuthHandler.AuthCallback,
		LoginHandler.LoginListener {

	//constants
	private static final String TAG = "LoginActivity";

	//Other Objects
	private AuthHandler authHandler;
	private LoginHandler loginHandler;

	//UI variables
	private Toolbar toolbar;
	private EditText etEmail, etPassword;
	private ImageView imgEmail, imgPassword;
	private Button btnLogin;
	/**
	 * The three social sign-in rows; onClick tells them apart by comparing the clicked view's
	 * reference against these fields.
	 */
	private LinearLayout lyTwitterLogin, lyFacebookLogin, lyGoogleLogin;
	private ProgressBar progressBar;
	private RelativeLayout rootView;
	private TextView tvForgotPassword;

	@Override
	protected void onStart() {
		// Runs every time the screen becomes visible, so returning from another activity pushes
		// the openScreen event for the patient login screen to the Tag Manager data layer again.
		super.onStart();

		// Push event for Google Tag Manager
		DataLayer mDataLayer = TagManager.getInstance(this).getDataLayer();
		mDataLayer.push(DataLayer.mapOf("event", "openScreen", "screenName", "Patient LOGIN"));
	}

	/**
	 * Shows or hides the loading screen
	 *
	 * @param show boolean representing whether or not the loading screen should be shown
	 */
	public void showLoading(boolean show) {
		// GONE rather than INVISIBLE, so the bar takes no layout space while hidden.
		progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// AuthHandler gets this activity both as its context and as its AuthCallback, so social
		// sign-in results come back to success() and failure() here; LoginHandler instead gets the
		// application context, with this activity as its listener.
		authHandler = new AuthHandler(this, this);
		loginHandler = new LoginHandler(getApplicationContext(), this);

		// findViews must run before initViews, because initViews uses every field that findViews
		// assigns.
		findViews();
		initViews();
	}

	/**
	 * Get View Components from XML
	 */
	private void findViews() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);

		RelativeLayout email = (RelativeLayout) findViewById(R.id.email);
		// The email and password rows reuse the same child ids, so each EditText and icon is
		// looked up inside its own row container rather than on the whole activity.
		etEmail = (EditText) email.findViewById(R.id.editText);
		imgEmail = (ImageView) email.findViewById(R.id.imgIcon);

		RelativeLayout password = (RelativeLayout) findViewById(R.id.password);
		etPassword = (EditText) password.findViewById(R.id.editText);
		imgPassword = (ImageView) password.findViewById(R.id.imgIcon);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		btnLogin = (Button) findViewById(R.id.btnLogin);

		rootView = (RelativeLayout) findViewById(R.id.rootView);
		tvForgotPassword = (TextView) findViewById(R.id.tvForgotPassword);

		lyTwitterLogin = (LinearLayout) findViewById(R.id.lyTwitterLogin);
		lyFacebookLogin = (LinearLayout) findViewById(R.id.lyFacebookLogin);
		lyGoogleLogin = (LinearLayout) findViewById(R.id.lyGoogleLogin);
	}

	/**
	 * Sets up the views such as images, hints and listeners
	 */
	private void initViews() {
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		//Email
		etEmail.setHint(R.string.login_email_hint);
		etEmail.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		etEmail.setHintTextColor(ContextCompat.getColor(this, R.color.login_white));
		etEmail.setTextColor(ContextCompat.getColor(this, R.color.login_white));

		imgEmail.setImageResource(R.drawable.person_icon);

		//Password
		etPassword.setHint(R.string.login_password_hint);
		// The input type is the visible-password variation, and the transformation method set
		// below is what masks the characters on screen.
		etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		etPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
		etPassword.setTransformationMethod(new PasswordTransformationMethod());
		etPassword.setTextColor(ContextCompat.getColor(this, R.color.login_white));
		etPassword.setHintTextColor(ContextCompat.getColor(this, R.color.login_white));


		imgPassword.setImageResource(R.drawable.lock_icon);

		tvForgotPassword.setOnClickListener(this);

		btnLogin.setOnClickListener(this);

		lyTwitterLogin.setOnClickListener(this);
		lyFacebookLogin.setOnClickListener(this);
		lyGoogleLogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity against the stored fields; a click from any other view
		// falls through every branch and does nothing.
		if (v == btnLogin) {

			//Hide keyboard after signin
			View view = this.getCurrentFocus();
			if (view != null) {
				// The keyboard is hidden only when some view has focus, using that view's window
				// token, before the progress bar is shown.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}

			showLoading(true);

			String hardwareId = PushManager.getPushwooshHWID(this);
			// The first constructor argument is the literal 4 for email login, while social logins
			// fill the same slot with details.type; the push hardware ID goes last in both.
			loginHandler.login(new RetrofitUserLogin(4, etEmail.getText().toString(), etPassword.getText().toString
					(), hardwareId));

		} else if (v == tvForgotPassword) {
			Intent intent = new Intent(this, ForgottenPasswordActivity.class);
			startActivity(intent);
		} else if (v == lyGoogleLogin) {
			authHandler.googleLogin();
		} else if (v == lyFacebookLogin) {
			authHandler.facebookLogin();
		} else if (v == lyTwitterLogin) {
			authHandler.twitterLogin();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarding to AuthHandler first lets it handle results from the social sign-in flows it
		// started, before the framework's default handling runs.
		authHandler.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void success(int type, AuthHandler.AuthDetails details) {
		// Loading is shown only after the provider has succeeded; the provider's token and secret
		// then take the places of email and password in the same login request.
		showLoading(true);
		String hardwareId = PushManager.getPushwooshHWID(this);
		loginHandler.login(new RetrofitUserLogin(details.type, details.authToken, details.authSecret, hardwareId));
	}

	@Override
	public void failure(int type) {
		// The type argument is not inspected, so every provider failure shows the same message.
		showLoading(false);
		ViewUtils.makeSnackbar(rootView, R.string.social_login_fail).show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			case android.R.id.home:
				// The toolbar home arrow acts like back; super is still called and its result
				// returned.
				onBackPressed();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void loginSuccess() {
		Realm realm = RealmHandler.getInstance(this);
		User user = RealmHandler.getCurrentUser(realm);
		// Routing depends on the current user read from Realm. With zero control tests the intro
		// opens as non-closeable, otherwise NavigationActivity opens. In both cases NEW_TASK |
		// CLEAR_TASK clears the back stack, so back cannot return to login.
		if (user.getControlTests().size() == 0) {
			//User has not taken any tests, show them the intro page
			Intent intent = new Intent(this, InControlIntroActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.putExtra(InControlIntroActivity.CLOSEABLE, false);
			startActivity(intent);
		} else {
			//start the Home Activity
			Intent intent = new Intent(this, NavigationActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}


		// The fields are cleared after the next activity has been started.
		etEmail.setText("");
		etPassword.setText("");

		// Realm is closed only after the user's tests have been read, because Realm objects cannot
		// be read once their instance is closed.
		realm.close();
	}

	@Override
	public void loginFailure(int errorCode, @Nullable RetrofitError error) {
		showLoading(false);

		int errorMessage;
		switch (errorCode) {
			// RETROFIT_ERROR shows the no-internet message, 2 the incorrect-details message and 3
			// the locked message, and any other code gets a generic message; the error argument
			// itself is not read.
			case TargetWebListener.RETROFIT_ERROR:
				errorMessage = R.string.no_internet;
				break;
			case 2:
				errorMessage = R.string.login_details_incorrect;
				break;
			case 3:
				errorMessage = R.string.login_locked;
				break;
			default:
				errorMessage = R.string.something_went_wrong;
				break;
		}

		ViewUtils.makeSnackbar(rootView, errorMessage).show();
	}

	@Override
	public void loginNotRegistered() {
		// LoginHandler calls this as an outcome separate from loginFailure; it hides loading and
		// shows the not-registered message.
		showLoading(false);

		ViewUtils.makeSnackbar(rootView, R.string.login_not_registered).show();
	}

}
