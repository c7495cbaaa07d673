/*
 * Physician login screen with email and password only, plus links to password recovery and
 * practice sign-up. A button click hides the keyboard, shows the progress bar and hands
 * PhysicianLoginHandler a RetrofitUserLogin that carries the push hardware ID. The handler calls
 * back loginSuccess, loginFailure or loginNotRegistered on this activity. Success clears the task
 * and opens NavigationActivity, while the failure callbacks hide the progress bar and show a
 * snackbar whose text depends on the error code.
 */
package com.allelor.mobilize.target.login;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allelor.mobilize.target.NavigationActivity;
import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.signup.PhysicianSignUpActivity;
import com.allelor.mobilize.target.utils.PhysicianLoginHandler;
import com.allelor.mobilize.target.utils.ViewUtils;
import com.allelor.mobilize.target.webservices.TargetWebListener;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitUserLogin;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.pushwoosh.PushManager;

import retrofit.RetrofitError;

/**
 * Activity handling Physician login
 */
public class PhysicianLoginActivity extends AppCompatActivity implements View.OnClickListener, PhysicianLoginHandler.LoginListener {

	//Handlers
	private PhysicianLoginHandler loginHandler;

	//UI variables
	private Toolbar toolbar;
	private EditText etEmail, etPassword;
	private ImageView imgUsername, imgPassword;
	private Button btnLogin, btnRegisterPractice;
	private ProgressBar progress;
	/**
	 * Held as a plain View because it is only used as the snackbar anchor.
	 */
	private View rootView;
	private TextView tvForgotPassword;

	@Override
	protected void onStart() {
		super.onStart();

		// Push event for Google Tag Manager
		DataLayer mDataLayer = TagManager.getInstance(this).getDataLayer();
		// Fires on every onStart, tagging the screen as the physician login in the Tag Manager
		// data layer.
		mDataLayer.push(DataLayer.mapOf("event", "openScreen", "screenName", "Physician Login"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_physician_login);
		// The handler takes the application context, while this activity is the listener for its
		// three outcomes.
		loginHandler = new PhysicianLoginHandler(getApplicationContext(), this);

		findViews();
		initViews();
	}

	@Override
	public void onClick(View v) {
		// Identity comparison against the stored fields; clicks from any other view are ignored.
		if (v == btnLogin) {

			//Hide the virtual keyboard
			View view = this.getCurrentFocus();
			if (view != null) {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// Runs only if some view has focus, but the window token is taken from etPassword,
				// which sits in the same window as any focused field.
				inputMethodManager.hideSoftInputFromWindow(etPassword.getWindowToken(), 0);
			}

			showLoading(true);

			String hardwareId = PushManager.getPushwooshHWID(this);
			// Same request shape as the patient screen: the literal 4 first, then the typed email,
			// the password and the push hardware ID.
			loginHandler.login(new RetrofitUserLogin(4, etEmail.getText().toString(), etPassword.getText()
					.toString(), hardwareId));

		} else if (v == tvForgotPassword) {
			// The same ForgottenPasswordActivity as patient login; this screen is not finished, so
			// back returns here.
			Intent intent = new Intent(this, ForgottenPasswordActivity.class);
			startActivity(intent);
		} else if (v == btnRegisterPractice) {
			Intent intent = new Intent(this, PhysicianSignUpActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			case android.R.id.home:
				// The home arrow acts as back; super is still consulted and its result returned.
				onBackPressed();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Get View Components from XML
	 */
	private void findViews() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);

		RelativeLayout username = (RelativeLayout) findViewById(R.id.username);
		// The row containers share child ids, so each field and icon is found inside its own row.
		etEmail = (EditText) username.findViewById(R.id.editText);
		imgUsername = (ImageView) username.findViewById(R.id.imgIcon);

		RelativeLayout password = (RelativeLayout) findViewById(R.id.password);
		etPassword = (EditText) password.findViewById(R.id.editText);
		imgPassword = (ImageView) password.findViewById(R.id.imgIcon);

		btnLogin = (Button) findViewById(R.id.btnLogin);

		tvForgotPassword = (TextView) findViewById(R.id.tvForgotPassword);
		btnRegisterPractice = (Button) findViewById(R.id.btnRegisterPractice);

		rootView = findViewById(R.id.rootView);
		progress = (ProgressBar) findViewById(R.id.progress);
	}

	/**
	 * Sets up the views such as images, fonts, and listeners
	 */
	private void initViews() {
		setSupportActionBar(toolbar);
		// getSupportActionBar returns the toolbar's action bar only because setSupportActionBar
		// was called with it just above.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		//Email
		etEmail.setHint(R.string.login_user_email_hint);
		etEmail.setHintTextColor(ContextCompat.getColor(this, R.color.login_white));
		etEmail.setTextColor(ContextCompat.getColor(this, R.color.login_white));

		imgUsername.setImageResource(R.drawable.person_icon);

		//Password
		etPassword.setTypeface(Typeface.DEFAULT);
		etPassword.setHint(R.string.login_password_hint);
		etPassword.setTextColor(ContextCompat.getColor(this, R.color.login_white));
		etPassword.setHintTextColor(ContextCompat.getColor(this, R.color.login_white));


		imgPassword.setImageResource(R.drawable.lock_icon);

		tvForgotPassword.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		btnRegisterPractice.setOnClickListener(this);
	}

	/**
	 * Shows or hides the loading screen
	 *
	 * @param show boolean representing whether or not the loading screen should be shown
	 */
	public void showLoading(boolean show) {
		progress.setVisibility(show ? View.VISIBLE : View.GONE);
	}


	@Override
	public void loginSuccess() {
		Intent intent = new Intent(this, NavigationActivity.class);
		// Clears the back stack so back from NavigationActivity cannot return here; unlike patient
		// login, there is no branch on stored user data.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		// The fields are cleared after navigation has been started.
		etEmail.setText("");
		etPassword.setText("");
	}

	@Override
	public void loginFailure(int errorCode, @Nullable RetrofitError error) {
		showLoading(false);

		int errorMessage;
		switch (errorCode) {
			// Same mapping as patient login plus code 4, which shows the physician-not-verified
			// message; unknown codes fall to a generic message, and the error argument is not
			// read.
			case TargetWebListener.RETROFIT_ERROR:
				errorMessage = R.string.no_internet;
				break;
			case 2:
				errorMessage = R.string.login_details_incorrect;
				break;
			case 3:
				errorMessage = R.string.login_locked;
				break;
			case 4:
				errorMessage = R.string.physician_login_not_verified;
				break;
			default:
				errorMessage = R.string.something_went_wrong;
				break;
		}

		ViewUtils.makeSnackbar(rootView, errorMessage).show();
	}

	@Override
	public void loginNotRegistered() {
		showLoading(false);

		// An outcome separate from loginFailure, with its own not-registered message after loading
		// is hidden.
		ViewUtils.makeSnackbar(rootView, R.string.login_not_registered).show();
	}

}
