/*
 * Both steps share one screen. Send code checks the typed address, stores it in email and calls
 * resetPasswordRequest; only a success from that call reveals lyReset. There, reset checks the
 * code and the new password and calls resetPassword with the stored email. The progress bar's
 * visibility doubles as the busy flag: onClick ignores every tap while either request runs, and
 * each callback hides it before doing anything else. Failures keep the user here, with a message
 * that tells a RETROFIT_ERROR apart from other failures, while a successful reset closes the
 * activity.
 */
package com.allelor.mobilize.target.login;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.utils.ValidationUtils;
import com.allelor.mobilize.target.utils.ViewUtils;
import com.allelor.mobilize.target.webservices.SignUpDispatcher;
import com.allelor.mobilize.target.webservices.TargetWebCallback;
import com.allelor.mobilize.target.webservices.TargetWebListener;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitResetPassword;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import retrofit.RetrofitError;

/**
 * Resets a forgotten password in two steps: the e-mail address asks the server for a reset code,
 * then the code and a new password set it. Reached from both login screens.
 */
public class ForgottenPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private RelativeLayout rootView;
    private EditText etEmail, etCode, etNewPassword, etConfirmPassword;
    private Button btnSendCode, btnResetPassword;
    private LinearLayout lyReset;
    private ProgressBar progressBar;

    /**
     * The address the code was sent to; the reset step uses it, not the field's current text.
     */
    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotten_password);

        findViews();
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        DataLayer mDataLayer = TagManager.getInstance(this).getDataLayer();
        mDataLayer.push(DataLayer.mapOf("event", "openScreen", "screenName", "Forgotten Password"));
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        rootView = (RelativeLayout) findViewById(R.id.rootView);
        etEmail = (EditText) findViewById(R.id.etEmail);
        btnSendCode = (Button) findViewById(R.id.btnSendCode);
        lyReset = (LinearLayout) findViewById(R.id.lyReset);
        etCode = (EditText) findViewById(R.id.etCode);
        etNewPassword = (EditText) findViewById(R.id.etNewPassword);
        etConfirmPassword = (EditText) findViewById(R.id.etConfirmPassword);
        btnResetPassword = (Button) findViewById(R.id.btnResetPassword);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    private void initViews() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A password input type switches an EditText to a monospace face; setting DEFAULT makes
        // these two fields look like the e-mail and code fields.
        etNewPassword.setTypeface(Typeface.DEFAULT);
        etConfirmPassword.setTypeface(Typeface.DEFAULT);

        // The reset step appears once a code has been sent.
        lyReset.setVisibility(View.GONE);

        btnSendCode.setOnClickListener(this);
        btnResetPassword.setOnClickListener(this);
    }

    private void showLoading(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Nothing else tracks an outstanding request, so every callback path must call
     * showLoading(false), or all later taps are ignored.
     */
    private boolean isLoading() {
        return progressBar.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View v) {
        // One guard covers both buttons: a tap during a request, such as a second send-code tap,
        // is dropped instead of starting another call.
        if (isLoading()) {
            return;
        }
        if (v == btnSendCode) {
            String typed = etEmail.getText().toString().trim();
            if (typed.length() == 0) {
                ViewUtils.makeSnackbar(rootView, R.string.sign_up_email_address_missing).show();
            } else if (!ValidationUtils.isEmailValid(typed)) {
                ViewUtils.makeSnackbar(rootView, R.string.sign_up_email_address_not_valid).show();
            } else {
                // email is set before the request is made. lyReset stays hidden until a request
                // succeeds, so the reset button cannot be reached while email is still null.
                email = typed;
                showLoading(true);
                SignUpDispatcher.resetPasswordRequest(getApplicationContext(), email, resetRequestCallback);
            }
        } else if (v == btnResetPassword) {
            String password = etNewPassword.getText().toString();
            // Same rules, in the same order, as the sign-up screens.
            if (etCode.getText().toString().trim().length() == 0) {
                ViewUtils.makeSnackbar(rootView, R.string.forgotten_password_code_missing).show();
            } else if (password.length() == 0) {
                ViewUtils.makeSnackbar(rootView, R.string.sign_up_password_missing).show();
            } else if (etConfirmPassword.getText().length() == 0) {
                ViewUtils.makeSnackbar(rootView, R.string.sign_up_confirm_password_missing).show();
            } else if (!password.equals(etConfirmPassword.getText().toString())) {
                ViewUtils.makeSnackbar(rootView, R.string.sign_up_passwords_dont_match).show();
            } else if (!ValidationUtils.passwordCorrectLength(password)) {
                ViewUtils.makeSnackbar(rootView, R.string.sign_up_password_incorrect_length).show();
            } else if (!ValidationUtils.passwordContainsNumber(password)) {
                ViewUtils.makeSnackbar(rootView, R.string.sign_up_password_no_number).show();
            } else if (!ValidationUtils.passwordContainsLower(password)) {
                ViewUtils.makeSnackbar(rootView, R.string.sign_up_password_no_lower).show();
            } else if (!ValidationUtils.passwordContainsUpper(password)) {
                ViewUtils.makeSnackbar(rootView, R.string.sign_up_password_no_upper).show();
            } else {
                showLoading(true);
                // The code is trimmed again here, so the server receives exactly the text that
                // passed the empty check.
                SignUpDispatcher.resetPassword(getApplicationContext(),
                        new RetrofitResetPassword(email, etCode.getText().toString().trim(), password), resetCallback);
            }
        }
    }

    /**
     * The callbacks are created with the activity, before onCreate, but they touch views only when
     * a request answers.
     */
    private TargetWebCallback<Object> resetRequestCallback = new TargetWebCallback<Object>() {
        @Override
        public void targetSuccess(Object o) {
            showLoading(false);
            // The send button stays active as send again. Sending to a changed address replaces
            // email, so the reset then goes to the new address.
            lyReset.setVisibility(View.VISIBLE);
            btnSendCode.setText(R.string.forgotten_password_send_again);
            ViewUtils.makeSnackbar(rootView, R.string.forgotten_password_code_sent).show();
        }

        @Override
        public void targetFailure(int errorCode, @Nullable RetrofitError error) {
            showLoading(false);
            // RETROFIT_ERROR is shown as no internet; any other code gets the generic message.
            ViewUtils.makeSnackbar(rootView, errorCode == TargetWebListener.RETROFIT_ERROR ? R.string.no_internet : R.string.something_went_wrong).show();
        }
    };

    private TargetWebCallback<Object> resetCallback = new TargetWebCallback<Object>() {
        @Override
        public void targetSuccess(Object o) {
            showLoading(false);
            // The login screen underneath is shown again, so the message outlives this screen.
            Toast.makeText(getApplicationContext(), R.string.forgotten_password_done, Toast.LENGTH_LONG).show();
            finish();
        }

        @Override
        public void targetFailure(int errorCode, @Nullable RetrofitError error) {
            showLoading(false);
            // Any failure other than RETROFIT_ERROR is shown as an invalid code, whatever the
            // server's reason.
            ViewUtils.makeSnackbar(rootView, errorCode == TargetWebListener.RETROFIT_ERROR ? R.string.no_internet : R.string.forgotten_password_code_invalid).show();
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up behaves as Back, returning to whichever screen launched this one.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
