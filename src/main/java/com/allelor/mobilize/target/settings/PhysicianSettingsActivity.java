/*
 * Shows a physician's settings screen whose rows open the edit-details, change-password and
 * legal-notices screens or log the user out. onCreate inflates the layout, binds the views and
 * then wires the toolbar and the row click handlers. The activity itself is the one listener for
 * all four rows, and onClick tells them apart by reference. Each time the screen starts it pushes
 * an openScreen event to the Tag Manager data layer.
 */
package com.allelor.mobilize.target.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.intro.ContinueAsActivity;
import com.allelor.mobilize.target.signup.LegalNoticesActivity;
import com.allelor.mobilize.target.utils.SharedPreferencesHandler;
import com.allelor.mobilize.target.webservices.TargetWebListener;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

public class PhysicianSettingsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Intent extra key read in initViews and also set on the edit-details intent; when true the
     * toolbar navigation icon is set to a close icon, otherwise the icon is left as the layout
     * defines it.
     */
    public final static String CLOSEABLE = "closable";

    private Toolbar toolbar;

    private TextView tvEditDetails, tvLogout;
    private RelativeLayout rlEditDetails, rlChangePassword, rlLegalNotices, rlLogout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_physician_settings);
        // findViews must run before initViews, which dereferences every field it fills.
        findViews();
        initViews();
    }

    private void findViews(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvEditDetails = (TextView) findViewById(R.id.tvEditDetails);
        tvLogout = (TextView) findViewById(R.id.tvLogout);
        rlEditDetails = (RelativeLayout) findViewById(R.id.rlEditDetails);
        rlLegalNotices = (RelativeLayout) findViewById(R.id.rlLegalNotices);
        rlChangePassword = (RelativeLayout) findViewById(R.id.rlChangePassword);
        rlLogout = (RelativeLayout) findViewById(R.id.rlLogout);
    }

    private void initViews(){
        setSupportActionBar(toolbar);

        if( getIntent().getBooleanExtra(CLOSEABLE, false) ) {
            toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        }

        // The navigation button routes to onBackPressed, so it behaves like system back whichever
        // icon is shown.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // All four rows share this activity as listener; onClick dispatches on which view was
        // clicked.
        rlEditDetails.setOnClickListener(this );
        rlChangePassword.setOnClickListener(this);
        rlLegalNotices.setOnClickListener(this);
        rlLogout.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        DataLayer mDataLayer = TagManager.getInstance(this).getDataLayer();
        mDataLayer.push(DataLayer.mapOf("event", "openScreen", "screenName", "Doctor Settings"));

    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity with the fields bound in findViews, so only those exact
        // row views match.
        if (v == rlEditDetails) {
            Intent intent = new Intent(this, PhysicianEditDetailsActivity.class);
            // The edit-details screen is told to show a close icon through the same CLOSEABLE
            // extra.
            intent.putExtra(CLOSEABLE, true);
            startActivity(intent);
        } else if (v == rlChangePassword) {
            Intent intent = new Intent(this, ChangePasswordActivity.class);
            intent.putExtra(ChangePasswordActivity.KEY_TYPE, ChangePasswordActivity.TYPE_PHYSICIAN);
            startActivity(intent);
        } else if (v == rlLegalNotices) {
            Intent intent = new Intent(this, LegalNoticesActivity.class);
            intent.putExtra(LegalNoticesActivity.KEY_TYPE, LegalNoticesActivity.TYPE_PHYSICIAN);
            startActivity(intent);
        } else if (v == rlLogout) {
            // Logout cancels pending web requests first, so no callback lands after the user is
            // logged out.
            TargetWebListener.cancelAll();
            Intent intent = new Intent(getApplicationContext(), ContinueAsActivity.class);
            // NEW_TASK with CLEAR_TASK removes the existing back stack, so back from the continue
            // screen cannot return to settings.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            // The logged-out state is saved only after the launch request has been made.
            SharedPreferencesHandler.setAppState(SharedPreferencesHandler.APP_STATE_LOGGED_OUT);
        }
    }
}
