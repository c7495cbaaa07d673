/*
 * Lets the user change their password. The new password is checked locally, in a fixed order,
 * against the confirmation field and the ValidationUtils rules. Only when every check passes are
 * the old and new passwords sent through SignUpDispatcher.changePassword. The activity is both the
 * click listener and the web callback, so the submit tap, the request and its result all run
 * through one instance. The progress bar is shown before the request and hidden in both result
 * callbacks. Success closes the screen; a failure shows a message only for code 8.
 */
package com.allelor.mobilize.target.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.utils.ValidationUtils;
import com.allelor.mobilize.target.utils.ViewUtils;
import com.allelor.mobilize.target.webservices.SignUpDispatcher;
import com.allelor.mobilize.target.webservices.TargetWebCallback;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitChangePassword;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import retrofit.RetrofitError;

public class ChangePasswordActivity extends AppCompatActivity implements Button.OnClickListener, TargetWebCallback<Object> {

	/**
	 * The caller must put an int under this key or onCreate throws. TYPE_PHYSICIAN and TYPE_USER
	 * are the values defined for it. The shown code stores the value but does not branch on it.
	 */
	public static final String KEY_TYPE = "KEY_TYPE";
	public static final int TYPE_PHYSICIAN = 0;
	public static final int TYPE_USER = 1;

	private EditText etOldPassword;
	private EditText etNewPassword;
	private EditText etConfirmNewPassword;
	private Button btnSubmit;
	private ProgressBar loading;
	private RelativeLayout rootView;
	private Toolbar toolbar;

	private int activityType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_change_password);

		// check intent extras
		activityType = getIntent().getIntExtra(KEY_TYPE, -1);
		// getIntExtra returns the -1 default when the extra is absent, so a missing KEY_TYPE fails
		// here before any view is looked up. An explicit -1 fails the same way.
		if (activityType == -1) {
			throw new RuntimeException("Cannot open ChangePasswordActivity without passing KEY_TYPE with the intent");
		}

		// findViews must run first, because initViews dereferences the fields it fills.
		findViews();
		initViews();
	}

	/**
	 * Tag Manager
	 * Log the start of the activity
	 */
	@Override
	protected void onStart() {
		// This runs on every start, so coming back to the screen from the background pushes
		// another openScreen event.
		super.onStart();
		DataLayer mDataLayer = TagManager.getInstance(this).getDataLayer();
		mDataLayer.push(DataLayer.mapOf("event", "openScreen", "screenName", "Change Password"));
	}

	private void findViews() {
		rootView = (RelativeLayout) findViewById(R.id.rootView);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		etOldPassword = (EditText) findViewById(R.id.etOldPassword);
		etNewPassword = (EditText) findViewById(R.id.etNewPassword);
		etConfirmNewPassword = (EditText) findViewById(R.id.etConfirmNewPassword);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		loading = (ProgressBar) findViewById(R.id.loading);
	}

	private void initViews() {
		setSupportActionBar(toolbar);
		// This cannot return null here, because the toolbar was installed as the action bar on the
		// line above.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// set password fields
		etOldPassword.setTransformationMethod(new PasswordTransformationMethod());
		// All three fields mask typed characters. The old password gets no local validation and is
		// sent as typed.
		etNewPassword.setTransformationMethod(new PasswordTransformationMethod());
		etConfirmNewPassword.setTransformationMethod(new PasswordTransformationMethod());

		// submit button
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The checks run in this order and stop at the first failure, so one tap shows one
		// snackbar. For example, "abc" against a confirmation of "abd" reports the mismatch, not
		// the length.
		if (v == btnSubmit) {
			if (!etNewPassword.getText().toString().equals(etConfirmNewPassword.getText().toString())) {
				ViewUtils.makeSnackbar(rootView, R.string.sign_up_passwords_dont_match).show();

			} else if (!ValidationUtils.passwordCorrectLength(etNewPassword.getText().toString())) {
				ViewUtils.makeSnackbar(rootView, R.string.sign_up_password_incorrect_length).show();

			} else if (!ValidationUtils.passwordContainsNumber(etNewPassword.getText().toString())) {
				ViewUtils.makeSnackbar(rootView, R.string.sign_up_password_no_number).show();

			} else if (!ValidationUtils.passwordContainsLower(etNewPassword.getText().toString())) {
				ViewUtils.makeSnackbar(rootView, R.string.sign_up_password_no_lower).show();

			} else if (!ValidationUtils.passwordContainsUpper(etNewPassword.getText().toString())) {
				ViewUtils.makeSnackbar(rootView, R.string.sign_up_password_no_upper).show();

			} else {
				// The spinner appears before the request. Each callback below hides it again.
				showLoading(true);
				SignUpDispatcher.changePassword(this.getApplicationContext(), new RetrofitChangePassword(etOldPassword.getText().toString(), etNewPassword.getText().toString()), this);
			}
		}
	}

	@Override
	public void targetSuccess(Object v) {
		showLoading(false);
		// On success the screen closes with no confirmation message.
		finish();
	}

	@Override
	public void targetFailure(int code, @Nullable RetrofitError error) {
		showLoading(false);

		// Only code 8, the wrong-old-password case, gets a message. Any other code, including a
		// null error, just hides the spinner.
		switch (code) {
			// old password incorrect
			case 8:
				ViewUtils.makeSnackbar(rootView, R.string.change_password_incorrect).show();
				break;

			default:
				break;
		}
	}

	private void showLoading(boolean show) {
		// GONE also removes the bar from the layout, not just from view.
		loading.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
