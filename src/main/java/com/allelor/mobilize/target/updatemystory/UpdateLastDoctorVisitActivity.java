/*
 * Lets the user change how long ago they last saw a doctor. A single list of YEAR_INTERVAL_LIST
 * rows is pre-checked from the stored Realm user, and the Continue button turns the checked row
 * back into an interval value. MyStoryDispatcher.updateDoctorVisit then sends that value. The
 * progress bar is shown before the request and hidden in either callback; success closes the
 * screen, while failure keeps it open with a snackbar so the user can try again.
 */
package com.allelor.mobilize.target.updatemystory;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.realm.Enums;
import com.allelor.mobilize.target.realm.User;
import com.allelor.mobilize.target.signup.YearlyIntervalAdapter;
import com.allelor.mobilize.target.utils.RealmHandler;
import com.allelor.mobilize.target.utils.ViewUtils;
import com.allelor.mobilize.target.webservices.MyStoryDispatcher;
import com.allelor.mobilize.target.webservices.TargetWebCallback;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import io.realm.Realm;

import java.util.Arrays;

import retrofit.RetrofitError;

public class UpdateLastDoctorVisitActivity extends AppCompatActivity implements View.OnClickListener {

    protected RelativeLayout rootView;
    protected Button btnComplete;
    private Toolbar toolbar;
    private ListView listView;
    private YearlyIntervalAdapter adapter;
    private Realm realm;
    private User user;
    private ProgressBar progressBar;
    /**
     * Both branches hide the progress bar first, since onClick showed it just before dispatching
     * the request.
     */
    private TargetWebCallback<Object> updateDoctorVisitCallback = new TargetWebCallback<Object>() {
        @Override
        public void targetSuccess(Object o) {
            showProgress(false);
            finish();
        }

        @Override
        public void targetFailure(int errorCode, @Nullable RetrofitError error) {
            showProgress(false);
            ViewUtils.makeSnackbar(rootView, R.string.no_internet).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_last_doctor_visit);
        // Realm stays open for the life of the activity because user is read later in initViews;
        // onDestroy closes it.
        realm = RealmHandler.getInstance(getApplicationContext());
        user = RealmHandler.getCurrentUser(realm);

        findViews();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        realm.close();
    }

    @Override
    protected void onStart() {
        super.onStart();

        DataLayer mDataLayer = TagManager.getInstance(this).getDataLayer();
        mDataLayer.push(DataLayer.mapOf(
                "event", "openScreen",
                "screenName", "Sign Up Last Doctor Visit"
        ));
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        listView = (ListView) findViewById(R.id.listView);
        btnComplete = (Button) findViewById(R.id.btnContinue);
        rootView = (RelativeLayout) findViewById(R.id.rootView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    private void initViews() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The adapter gets the same YEAR_INTERVAL_LIST that getInterval scans, so row positions
        // and interval values line up one to one.
        adapter = new YearlyIntervalAdapter(Arrays.asList(Enums.YEAR_INTERVAL_LIST), R.string.sign_up_last_doctor_never);
        listView.setAdapter(adapter);

        // -1 marks that no visit is stored, so no row is pre-checked; any other value is mapped to
        // its row by indexOf.
        if (user.getLastSeenDoctor() != -1) {
            listView.setItemChecked(Arrays.asList(Enums.YEAR_INTERVAL_LIST).indexOf(user.getLastSeenDoctor()), true);
        }

        btnComplete.setOnClickListener(this);
    }

    public void showProgress(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == btnComplete) {
            int interval = this.getInterval();
            // -1 means no row is checked; the user is prompted to choose and no request is sent.
            if (interval == -1) {
                ViewUtils.makeSnackbar(rootView, R.string.please_select_an_option).show();
            } else {
                // The bar stays visible until updateDoctorVisitCallback reports success or
                // failure.
                showProgress(true);
                MyStoryDispatcher.updateDoctorVisit(getApplicationContext(), interval, updateDoctorVisitCallback);
            }
        }
    }

    /**
     * Scans every position of YEAR_INTERVAL_LIST and returns the value at the checked one, or -1
     * when none is checked. If more than one position were checked, the highest one would win
     * because later matches overwrite interval. For example, with row 2 checked it returns
     * YEAR_INTERVAL_LIST[2].
     */
    public int getInterval() {
        SparseBooleanArray selected = listView.getCheckedItemPositions();

        int interval = -1;
        for (int i = 0; i < Enums.YEAR_INTERVAL_LIST.length; i++) {
            if (selected.get(i)) {
                interval = Enums.YEAR_INTERVAL_LIST[i];
            }
        }

        return interval;
    }

}
