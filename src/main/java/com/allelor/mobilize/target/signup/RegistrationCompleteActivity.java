/*
 * Marks the app as logged in as soon as the screen is created, then fills it in. The country-users
 * line shows the size of the LOCATION_LIST extra, or is hidden when the extra is missing. Finished
 * and Back both go through finishSignUp. It starts InControlIntroActivity with flags that clear
 * the task, so nothing from the sign-up remains below the new screen.
 */
package com.allelor.mobilize.target.signup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.incontrol.InControlIntroActivity;
import com.allelor.mobilize.target.utils.SharedPreferencesHandler;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;

/**
 * Last step of patient sign-up. The patient is registered and logged in by now. When the sign-up
 * found the users of the patient's country (LOCATION_LIST, a list of their positions), it tells how
 * many there are. Finished, or Back, leads to the first In-Control test, which a new patient has
 * not taken.
 */
public class RegistrationCompleteActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Extra key of an ArrayList of LatLng, one per user in the patient's country. Absent when the
     * lookup failed or was not made.
     */
    public static final String LOCATION_LIST = "LOCATION_LIST";

    private Toolbar toolbar;
    private TextView tvCountryUsers;
    private Button btnFinished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_complete);

        // Registration stored the user and token, so the next launch goes straight in.
        SharedPreferencesHandler.setAppState(SharedPreferencesHandler.APP_STATE_LOGGED_IN);

        findViews();
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        DataLayer mDataLayer = TagManager.getInstance(this).getDataLayer();
        // Pushed on every onStart, so returning to this screen reports it again.
        mDataLayer.push(DataLayer.mapOf("event", "openScreen", "screenName", "Registration Complete"));
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvCountryUsers = (TextView) findViewById(R.id.tvCountryUsers);
        btnFinished = (Button) findViewById(R.id.btnFinished);
    }

    @SuppressWarnings("unchecked")
    private void initViews() {
        setSupportActionBar(toolbar);

        // The cast is unchecked; only the list's size is used, so the element type is never
        // touched here.
        ArrayList<LatLng> locations = (ArrayList<LatLng>) getIntent().getSerializableExtra(LOCATION_LIST);
        if (locations == null) {
            tvCountryUsers.setVisibility(View.GONE);
        } else {
            tvCountryUsers.setVisibility(View.VISIBLE);
            // The size is passed twice: once to pick the plural form for the device language, and
            // once as the number filled into that form. So 1 user and 5 users can get different
            // wording.
            tvCountryUsers.setText(getResources().getQuantityString(R.plurals.registration_complete_country_users,
                    locations.size(), locations.size()));
        }

        btnFinished.setOnClickListener(this);
    }

    private void finishSignUp() {
        // The sign-up screens are cleared from the task, so Back cannot return to them.
        Intent intent = new Intent(this, InControlIntroActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The intro is always opened with CLOSEABLE set to false from this screen.
        intent.putExtra(InControlIntroActivity.CLOSEABLE, false);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v == btnFinished) {
            finishSignUp();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so Back cannot return to an earlier sign-up step;
        // it finishes the sign-up instead.
        finishSignUp();
    }
}
