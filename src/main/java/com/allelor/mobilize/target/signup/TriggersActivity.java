/*
 * Builds a TriggersAdapter over every trigger in Enums.TRIGGER_LIST, then restores the ticked ids
 * and the free text from the stored SignUpHolder. saveTriggers reads the holder again, replaces
 * its triggers and text with the adapter's current state and writes it back. It runs on Continue,
 * on system Back and on the toolbar arrow. Because the holder is read fresh each time, the fields
 * from other sign-up steps are written back as they were stored.
 */
package com.allelor.mobilize.target.signup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.realm.Enums;
import com.allelor.mobilize.target.utils.SharedPreferencesHandler;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Sign-up step choosing the user's triggers. The choice is kept in the stored SignUpHolder, on
 * Continue and on Back, and Continue moves on to TreatmentActivity.
 */
public class TriggersActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private TriggersAdapter adapter;
    private Button btnContinue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_triggers);
        findViews();
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        DataLayer mDataLayer = TagManager.getInstance(this).getDataLayer();
        mDataLayer.push(DataLayer.mapOf("event", "openScreen", "screenName", "Sign Up Triggers"));
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        btnContinue = (Button) findViewById(R.id.btnContinue);
    }

    private void initViews() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so leaving by the toolbar also saves the choice.
                onBackPressed();
            }
        });

        // Every trigger in the list is offered as a row; which rows are ticked is set separately
        // below.
        adapter = new TriggersAdapter(Arrays.asList(Enums.TRIGGER_LIST), recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // An earlier choice from this sign-up is shown again; an empty one falls back to 8.
        SignUpHolder holder = SharedPreferencesHandler.getSignUpHolder();
        // A null stored text becomes an empty string, so the adapter starts from a non-null text.
        adapter.otherText = holder.otherText == null ? "" : holder.otherText;
        // A copy is passed, so the adapter's ticks and the holder's list are separate objects.
        adapter.setChecked(holder.triggers == null ? new ArrayList<Integer>() : new ArrayList<>(holder.triggers));

        btnContinue.setOnClickListener(this);
    }

    private void saveTriggers() {
        SignUpHolder holder = SharedPreferencesHandler.getSignUpHolder();
        // The adapter's list is copied into the holder, so further ticks on this screen do not
        // change what was just saved.
        holder.setTriggers(new ArrayList<>(adapter.getChecked()), adapter.getOtherText());
        SharedPreferencesHandler.saveSignUpHolder(holder);
    }

    @Override
    public void onClick(View v) {
        if (v == btnContinue) {
            saveTriggers();
            // This activity is not finished, so coming back from TreatmentActivity shows the saved
            // choice again.
            startActivity(new Intent(this, TreatmentActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        // The choice is saved before super finishes the activity, so it is stored even though the
        // screen goes away.
        saveTriggers();
        super.onBackPressed();
    }
}
