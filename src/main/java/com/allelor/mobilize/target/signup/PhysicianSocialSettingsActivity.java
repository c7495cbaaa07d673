/*
 * Shows a one-row switch list and a Continue button. Tapping the row toggles it in SwitchAdapter.
 * Continue copies the first switch into the stored DoctorSignUpHolder, writes the holder back,
 * shows the progress bar and calls SignUpDispatcher.registerDoctor with this activity as the
 * callback. The progress bar's visibility is also the busy flag. targetSuccess and targetFailure
 * both hide it, and only then does Continue respond again.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.utils.SharedPreferencesHandler;
import com.allelor.mobilize.target.utils.SwitchAdapter;
import com.allelor.mobilize.target.utils.ViewUtils;
import com.allelor.mobilize.target.webservices.SignUpDispatcher;
import com.allelor.mobilize.target.webservices.TargetWebCallback;
import com.allelor.mobilize.target.webservices.retrofitobjects.RegisterDoctorResponse;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import retrofit.RetrofitError;

/**
 * Last step of physician sign-up. Physicians have one social setting, whether people may follow
 * them. Continue writes it into the stored DoctorSignUpHolder and registers the doctor; on success
 * PhysicianRegistrationCompleteActivity follows.
 */
public class PhysicianSocialSettingsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener, TargetWebCallback<RegisterDoctorResponse> {

    private ListView listView;
    private SwitchAdapter adapter;
    private Toolbar toolbar;
    private Button btnContinue;
    private ProgressBar loading;
    private RelativeLayout rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_settings);
        findViews();
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so the screen is reported each time it becomes visible again, not
        // only when it is first created.
        DataLayer mDataLayer = TagManager.getInstance(this).getDataLayer();
        mDataLayer.push(DataLayer.mapOf("event", "openScreen", "screenName", "Doctor Social Settings"));
    }

    private void findViews() {
        btnContinue = (Button) findViewById(R.id.btnContinue);
        listView = (ListView) findViewById(R.id.listView);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        loading = (ProgressBar) findViewById(R.id.loading);
        rootView = (RelativeLayout) findViewById(R.id.rootView);
    }

    private void initViews() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A single row, which is why onClick reads the follow setting from adapter.checked[0].
        adapter = new SwitchAdapter(new Integer[]{R.string.social_settings_allow_follow});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        btnContinue.setOnClickListener(this);
    }

    /**
     * This visibility is also the state that isLoading reads, so showing the bar is what blocks
     * further Continue taps.
     */
    public void showLoading(boolean show) {
        loading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public boolean isLoading() {
        return loading.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.toggle(position);
    }

    @Override
    public void onClick(View v) {
        // Taps while a registration runs are ignored, so one request is sent per attempt.
        if (v == btnContinue && !isLoading()) {
            // The holder is read, changed and written back before the request, so the setting is
            // stored even if registration fails. A retry re-reads the holder and sets the switch
            // again.
            DoctorSignUpHolder holder = SharedPreferencesHandler.getPhysicianSignUpHolder();
            holder.setSocialSettings(adapter.checked[0]);
            SharedPreferencesHandler.savePhysicianSignUpHolder(holder);

            // Shown before the call, so a second tap made while the request runs is stopped by the
            // isLoading check.
            showLoading(true);
            SignUpDispatcher.registerDoctor(this, holder, this);
        }
    }

    @Override
    public void targetSuccess(RegisterDoctorResponse registerDoctorResponse) {
        showLoading(false);
        // This activity is not finished here, so it stays in the back stack below the completion
        // screen.
        startActivity(new Intent(this, PhysicianRegistrationCompleteActivity.class));
    }

    @Override
    public void targetFailure(int errorCode, @Nullable RetrofitError error) {
        showLoading(false);
        // Any error code not matched below keeps this generic message.
        int errorText = R.string.something_went_wrong;

        // As on PhysicianSignUpActivity: 10 and 11 mean the e-mail is taken, 13 that the address
        // could not be found.
        switch (errorCode) {
            // -1 is shown as the no-internet message.
            case -1:
                errorText = R.string.no_internet;
                break;
            case 10:
            case 11:
                errorText = R.string.sign_up_email_exists;
                break;
            case 13:
                errorText = R.string.couldnt_find_address;
                break;
        }

        // The message appears as a snackbar on rootView, and the user can tap Continue again
        // because loading is already hidden.
        ViewUtils.makeSnackbar(rootView, errorText).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves exactly like the system Back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
