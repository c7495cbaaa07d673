/*
 * Shows the confirmation screen that ends physician registration and sends the user on to the
 * physician login screen. The Finished button and the back key both start login with CLEAR_TASK
 * and NEW_TASK. This empties the task, so the registration screens cannot be reached again with
 * back. The toolbar menu offers a share action that sends a fixed text string through the system
 * chooser, and each start of the screen logs an analytics event.
 */
package com.allelor.mobilize.target.signup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.login.PhysicianLoginActivity;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

public class PhysicianRegistrationCompleteActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private Button btnFinished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_physician_registration_complete);

        findViews();
        initViews(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        DataLayer mDataLayer = TagManager.getInstance(this).getDataLayer();
        // Fires on every start of the activity, not only the first, so returning to the screen
        // logs the event again.
        mDataLayer.push(DataLayer.mapOf("event", "openScreen", "screenName", "Doctor Registration Complete"));
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        btnFinished = (Button) findViewById(R.id.btnFinished);
    }

    private void initViews(Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        btnFinished.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.physician_registration_complete_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.share:
                // Implicit ACTION_SEND with plain text lets the user choose any app that can share
                // text.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.doctor_register_share));
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                break;
        }

        // The super call runs even after the share intent has been started.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        if (view == btnFinished) {
            Intent intent = new Intent(this, PhysicianLoginActivity.class);
            // CLEAR_TASK only takes effect together with NEW_TASK; the pair finishes this activity
            // and the registration flow behind it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, PhysicianLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

}
