/*
 * Lets the user pick the patient or physician path after the intro. Opening the screen marks the
 * stored app state as logged out. The patient panel leads to the login/signup screen and the
 * physician panel to the physician login, and each start pushes an openScreen event to the Tag
 * Manager data layer.
 */
package com.allelor.mobilize.target.intro;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.login.LoginSignupActivity;
import com.allelor.mobilize.target.login.PhysicianLoginActivity;
import com.allelor.mobilize.target.utils.SharedPreferencesHandler;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

public class ContinueAsActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout lyPatient;
    private LinearLayout lyPhysician;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_continue_as);

        // Runs on every creation, so reaching this choice again resets any earlier logged-in
        // state.
        SharedPreferencesHandler.setAppState(SharedPreferencesHandler.APP_STATE_LOGGED_OUT);

        findViews();
        initViews();

    }

    @Override
    protected void onStart() {
        super.onStart();
        DataLayer mDataLayer = TagManager.getInstance(this).getDataLayer();
        mDataLayer.push(DataLayer.mapOf("event", "openScreen",
                "screenName", "User Selection"));
    }

    private void findViews() {
        lyPatient = (LinearLayout) findViewById(R.id.lyPatient);
        lyPhysician = (LinearLayout) findViewById(R.id.lyPhysician);
    }

    private void initViews() {
        lyPatient.setOnClickListener(this);
        lyPhysician.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both panels share this listener, and the view reference tells them apart. This screen
        // stays in the back stack beneath the one opened.
        if (view == lyPatient) {
            Intent intent = new Intent(this, LoginSignupActivity.class);
            startActivity(intent);
        } else if (view == lyPhysician) {
            Intent intent = new Intent(this, PhysicianLoginActivity.class);
            startActivity(intent);
        }
    }
}
