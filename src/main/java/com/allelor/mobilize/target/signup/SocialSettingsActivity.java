/*
 * Final sign-up step for users who opted in to social features: four switches set sharing and
 * following preferences, then Continue registers the patient. The stored sign-up holder is updated
 * with the switch states, sent through SignUpDispatcher.registerPatient and saved back. On
 * success, a second request fetches users of the current country, and their coordinates go as a
 * list to RegistrationCompleteActivity. If that request fails, the screen opens without the list.
 * The progress bar's visibility doubles as the busy flag that blocks repeat submissions.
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
import com.allelor.mobilize.target.utils.Utils;
import com.allelor.mobilize.target.utils.ViewUtils;
import com.allelor.mobilize.target.webservices.SignUpDispatcher;
import com.allelor.mobilize.target.webservices.TargetWebCallback;
import com.allelor.mobilize.target.webservices.retrofitobjects.CountryUsersResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.RegisterPatientResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitUser;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;

import retrofit.RetrofitError;

public class SocialSettingsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView listView;
    private SwitchAdapter adapter;
    private Toolbar toolbar;
    private Button btnContinue;
    private ProgressBar loading;
    private RelativeLayout rootView;


    @Override
    protected void onStart()
    {
        super.onStart();

        // Reports an openScreen event to Tag Manager on every start, not only the first.
        DataLayer mDataLayer = TagManager.getInstance(this).getDataLayer();

        mDataLayer.push(DataLayer.mapOf(
                "event", "openScreen",
                "screenName", "Social Settings"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_settings);
        findViews();
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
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

        // The order of these four labels gives the row positions that onItemClick toggles and that
        // onClick reads from adapter.checked.
        adapter = new SwitchAdapter(new Integer[]{R.string.social_settings_share_control, R.string.social_settings_share_story, R.string.social_settings_allow_follow, R.string.social_settings_suggest_users});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        btnContinue.setOnClickListener(this);
    }

    public void showLoading(boolean show) {
        loading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * No separate flag is kept: a visible spinner means the request chain is running, from
     * Continue until one of the callbacks hides it.
     */
    public boolean isLoading() {
        return loading.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap anywhere on a row flips that row's switch by its position.
        adapter.toggle(position);
    }

    @Override
    public void onClick(View v) {
        // Ignores Continue while a request is running, so a double tap cannot send two
        // registrations.
        if(v == btnContinue && !isLoading()) {
            SignUpHolder holder = SharedPreferencesHandler.getSignUpHolder();
            holder.setSocialSettings(adapter.checked[0], adapter.checked[1], false, false, adapter.checked[2], adapter.checked[3]);
            showLoading(true);
            SignUpDispatcher.registerPatient(this, holder, registerPatientListener);
            // The holder with the new settings is written back to preferences whatever the
            // request's outcome.
            SharedPreferencesHandler.saveSignUpHolder(holder);
        }
    }

    /**
     * Both callbacks are built by field initialisers when the activity object is created;
     * countryUsersCallback is read only when targetSuccess runs, so its later declaration does not
     * leave it null here.
     */
    private TargetWebCallback<RegisterPatientResponse> registerPatientListener = new TargetWebCallback<RegisterPatientResponse>() {
        @Override
        public void targetSuccess(RegisterPatientResponse registerPatientResponse) {
            // The country comes from Utils.getCurrentCountry; even if this lookup fails, the flow
            // still ends on the completion screen.
            SignUpDispatcher.getCountryUsers(getApplicationContext(), Utils.getCurrentCountry(SocialSettingsActivity.this), countryUsersCallback);
        }

        @Override
        public void targetFailure(int errorCode, @Nullable RetrofitError error) {
            // Hiding the spinner re-enables Continue so the user can retry.
            showLoading(false);
            ViewUtils.makeSnackbar(rootView, R.string.something_went_wrong).show();
        }
    };

    private TargetWebCallback<CountryUsersResponse> countryUsersCallback = new TargetWebCallback<CountryUsersResponse>() {
        @Override
        public void targetSuccess(CountryUsersResponse countryUsersResponse) {
            showLoading(false);
            if(countryUsersResponse.isShouldUserMap()) {
            }

            // Each returned user's latitude and longitude become one LatLng; an empty user list
            // yields an empty list extra.
            ArrayList<LatLng> coords = new ArrayList<>();

            for(RetrofitUser user : countryUsersResponse.getUsers()){
                coords.add(new LatLng(user.getLatitude(), user.getLongitude()));
            }

            Intent intent = new Intent(SocialSettingsActivity.this, RegistrationCompleteActivity.class);
            intent.putExtra(RegistrationCompleteActivity.LOCATION_LIST, coords);

            startActivity(intent);
        }

        @Override
        public void targetFailure(int errorCode, @Nullable RetrofitError error) {
            showLoading(false);
            // Without the country list the completion screen still opens, just with no
            // LOCATION_LIST extra.
            Intent intent = new Intent(SocialSettingsActivity.this, RegistrationCompleteActivity.class);
            startActivity(intent);
        }
    };

}
