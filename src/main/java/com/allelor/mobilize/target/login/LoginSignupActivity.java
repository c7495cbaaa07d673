/*
 * Two buttons share this activity as their click listener, and each starts its own activity
 * without finishing this one: LoginActivity for an existing account, SignUpSocialActivity for a
 * new one. The toolbar's Up is handled as Back. Every onStart pushes a screen-view event to the
 * Tag Manager data layer.
 */
package com.allelor.mobilize.target.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.signup.SignUpSocialActivity;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

/**
 * Patient path: lets the user log in to an existing account or create a new one.
 */
public class LoginSignupActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private Button btnLogin;
    private Button btnSignUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_signup);

        findViews();
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        DataLayer mDataLayer = TagManager.getInstance(this).getDataLayer();
        // Because this runs on each onStart, coming back from login or sign-up logs the screen
        // again.
        mDataLayer.push(DataLayer.mapOf("event", "openScreen", "screenName", "Account Creation 1"));
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnSignUp = (Button) findViewById(R.id.btnSignUp);
    }

    private void initViews() {
        setSupportActionBar(toolbar);
        // This comes after setSupportActionBar, so the Up arrow goes on this toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        btnLogin.setOnClickListener(this);
        btnSignUp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // This screen stays on the back stack, so Back from either path returns here.
        if (v == btnLogin) {
            startActivity(new Intent(this, LoginActivity.class));
        } else if (v == btnSignUp) {
            // No flags or extras are set, so each tap starts a fresh instance of the chosen
            // screen.
            startActivity(new Intent(this, SignUpSocialActivity.class));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled as Back, so Up returns to whatever launched this screen and not to a declared
        // parent.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
