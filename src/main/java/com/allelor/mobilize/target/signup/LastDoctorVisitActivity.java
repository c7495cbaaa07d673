/*
 * Sign-up step where the user picks how long ago they last saw a doctor from a list of year
 * intervals. The choice is read from the list's checked positions and stored in the shared sign-up
 * holder, and it is checked again in the list when the screen is rebuilt. Continue needs a
 * selection and then opens the hives symptom duration step. Going back saves whatever is selected,
 * even when nothing is.
 */
package com.allelor.mobilize.target.signup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.realm.Enums;
import com.allelor.mobilize.target.utils.SharedPreferencesHandler;
import com.allelor.mobilize.target.utils.ViewUtils;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import java.util.Arrays;

public class LastDoctorVisitActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private ListView listView;
    protected Button btnComplete;
    protected RelativeLayout rootView;
    private YearlyIntervalAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_last_doctor_visit);
        findViews();
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pushes an openScreen event to the Tag Manager data layer each time the screen becomes
        // visible, not only when it is first created.
        DataLayer mDataLayer = TagManager.getInstance(this).getDataLayer();
        mDataLayer.push(DataLayer.mapOf("event", "openScreen", "screenName", "Sign Up Last Doctor Visit"));
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        listView = (ListView) findViewById(R.id.listView);
        btnComplete = (Button) findViewById(R.id.btnContinue);
        rootView = (RelativeLayout) findViewById(R.id.rootView);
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

        adapter = new YearlyIntervalAdapter(Arrays.asList(Enums.YEAR_INTERVAL_LIST), R.string.sign_up_last_doctor_never);
        listView.setAdapter(adapter);

        final SignUpHolder holder = SharedPreferencesHandler.getSignUpHolder();
        // -1 means no saved answer; otherwise the saved interval value is turned back into its
        // list position so that row shows as checked.
        if (holder.lastDoctorVisit != -1) {
            listView.setItemChecked(Arrays.asList(Enums.YEAR_INTERVAL_LIST).indexOf(holder.lastDoctorVisit), true);
        }
        btnComplete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnComplete) {
            int interval = getInterval();

            // getInterval returns -1 when no row is checked, so the user is asked to choose
            // instead of moving on.
            if (interval == -1) {
                ViewUtils.makeSnackbar(rootView, R.string.please_select_an_option).show();
            } else {
                SignUpHolder holder = SharedPreferencesHandler.getSignUpHolder();
                holder.setLastDoctorVisit(interval);
                SharedPreferencesHandler.saveSignUpHolder(holder);

                Intent intent = new Intent(this, HivesSymptomDurationActivity.class);
                startActivity(intent);
            }
        }
    }
    @Override
    public void onBackPressed() {
        SignUpHolder holder = SharedPreferencesHandler.getSignUpHolder();
        // Saving here, including -1 when nothing is checked, means the holder matches the screen
        // if the user comes back to this step.
        holder.setLastDoctorVisit(getInterval());
        SharedPreferencesHandler.saveSignUpHolder(holder);
        super.onBackPressed();
    }

    /**
     * Walks every position of YEAR_INTERVAL_LIST and returns the interval value of the last
     * checked one, or -1 if none is checked; if several rows are checked, the highest position
     * wins.
     */
    public int getInterval(){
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
