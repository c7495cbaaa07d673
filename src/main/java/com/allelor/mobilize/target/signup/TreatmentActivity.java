/*
 * Shows the sign-up list of treatments, lets the user add treatments of three kinds from a dialog,
 * and stores the list in the sign-up holder kept by SharedPreferencesHandler. onCreate looks up
 * the views, fills a TreatmentsAdapter with the holder's saved list, then starts
 * TreatmentOverlayActivity on top. The adapter reports each list change back through listUpdated,
 * which switches between the list and the empty-state view. Back and a complete Continue both
 * write the adapter's list into the holder and save it; Continue then opens
 * LastDoctorVisitActivity.
 */
package com.allelor.mobilize.target.signup;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.utils.SharedPreferencesHandler;
import com.allelor.mobilize.target.utils.ViewUtils;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitTreatment;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import java.util.List;

public class TreatmentActivity extends AppCompatActivity implements View.OnClickListener, TreatmentsAdapter.ListUpdateListener {

    protected RelativeLayout rootView;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    protected TreatmentsAdapter adapter;
    protected Button btnContinue;
    private ScrollView svNoTreatment;

    /**
     * Receives the row index chosen in the TreatmentAddAdapter dialog, whose rows run injection,
     * cream, tablets; the index is passed unchanged to the RetrofitTreatment constructor and the
     * new treatment is appended to the list.
     */
    private DialogInterface.OnClickListener treatmentAddListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    adapter.addRetrofitTreatment(new RetrofitTreatment(0));
                    break;
                case 1:
                    adapter.addRetrofitTreatment(new RetrofitTreatment(1));
                    break;
                case 2:
                    adapter.addRetrofitTreatment(new RetrofitTreatment(2));
                    break;
                default:
                    break;
            }
            // Scrolls to the appended card; for example, with two treatments before the tap the
            // count becomes three and the list scrolls to position 2.
            recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_treatment);

        // findViews must run first: initViews calls setTreatments, whose listUpdated callback
        // changes the visibility of recyclerView and svNoTreatment, so both must already be found.
        findViews();
        initViews();
        // Runs last, so the overlay is launched only after this screen's views and list are set
        // up; because it is in onCreate, it fires again whenever the activity is recreated.
        overlay();
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        btnContinue = (Button) findViewById(R.id.btnContinue);
        svNoTreatment = (ScrollView) findViewById(R.id.svNoTreatment);
        rootView = (RelativeLayout) findViewById(R.id.rootView);
    }


   /*
   Loads an overlay every time the user loads the treatment
    */
    protected void overlay() {
        Intent i = new Intent(TreatmentActivity.this, TreatmentOverlayActivity.class);
        startActivity(i);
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
        // The activity is the adapter's ListUpdateListener, so adding or deleting rows calls back
        // into listUpdated.
        adapter = new TreatmentsAdapter(TreatmentActivity.this);
        SignUpHolder signUpHolder = SharedPreferencesHandler.getSignUpHolder();
        // The adapter keeps this list object rather than a copy, so rows added or edited later
        // change signUpHolder.treatments directly; setTreatments does not refresh the
        // RecyclerView, which is why notifyDataSetChanged follows below.
        adapter.setTreatments(signUpHolder.treatments);
        recyclerView.setLayoutManager(new LinearLayoutManager(TreatmentActivity.this));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        btnContinue.setOnClickListener(this);
    }

    /**
     * If the user taps back, the entered treatments are saved in the SharedPrefs
     */
    @Override
    public void onBackPressed() {
        // The list is copied into the holder and saved before super.onBackPressed() closes the
        // screen.
        SignUpHolder holder = SharedPreferencesHandler.getSignUpHolder();
        holder.setTreatments(adapter.getTreatments());
        SharedPreferencesHandler.saveSignUpHolder(holder);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v == btnContinue) {
            // isComplete is true for an empty list, so Continue proceeds when no treatments were
            // added.
            if (!adapter.isComplete()) {
                ViewUtils.makeSnackbar(rootView, R.string.sign_up_treatments_not_complete).show();
                // Reached only when some treatment is incomplete, and both adapter methods walk
                // the same list in order, so the position here is never -1.
                recyclerView.smoothScrollToPosition(adapter.getFirstIncompleteItemPosition());
            } else {
                // Saves exactly as onBackPressed does, so the list is stored before the next
                // screen opens.
                SignUpHolder holder = SharedPreferencesHandler.getSignUpHolder();
                holder.setTreatments(adapter.getTreatments());
                SharedPreferencesHandler.saveSignUpHolder(holder);
                startActivity(new Intent(TreatmentActivity.this, LastDoctorVisitActivity.class));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.treatment_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean handled = true;
        switch (id) {
            case R.id.btnAdd:
                // The dialog rows come from TreatmentAddAdapter; the index of the tapped row is
                // passed to treatmentAddListener.
                new AlertDialog.Builder(TreatmentActivity.this).setAdapter(new TreatmentAddAdapter(), treatmentAddListener).create().show();
                break;
            default:
                // Any other item id is left to the default handling, and its result is returned.
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Only one of the list and the empty-state scroll view is visible at a time.
     */
    private void showRecyclerView(boolean show) {
        recyclerView.setVisibility(show ? View.VISIBLE : View.GONE);
        svNoTreatment.setVisibility(!show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void listUpdated(List<RetrofitTreatment> treatments) {
        // An empty list shows svNoTreatment instead of the list; treatments must not be null,
        // because size() is called on it.
        showRecyclerView(treatments.size() > 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pushes an openScreen event with this screen's name to the Tag Manager data layer each
        // time the activity starts.
        DataLayer mDataLayer = TagManager.getInstance(this).getDataLayer();
        mDataLayer.push(DataLayer.mapOf("event", "openScreen", "screenName", "Sign Up Treatment"));
    }
}
