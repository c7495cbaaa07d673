/*
 * Edits the user's treatment list. The Realm user's treatments are converted into
 * RetrofitTreatment objects for TreatmentsAdapter, and the toolbar menu lets the user add new
 * entries of one of three types. On Save the adapter is asked whether every entry is complete
 * before MyStoryDispatcher.updateTreatments sends the list. The loading bar is shown before the
 * request and hidden in both callbacks, and success closes the screen. The activity also receives
 * list-change callbacks that switch between the list and an empty-state view.
 */
package com.allelor.mobilize.target.updatemystory;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.realm.Treatment;
import com.allelor.mobilize.target.realm.User;
import com.allelor.mobilize.target.signup.TreatmentAddAdapter;
import com.allelor.mobilize.target.signup.TreatmentsAdapter;
import com.allelor.mobilize.target.utils.RealmHandler;
import com.allelor.mobilize.target.utils.ViewUtils;
import com.allelor.mobilize.target.webservices.MyStoryDispatcher;
import com.allelor.mobilize.target.webservices.TargetWebCallback;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitTreatment;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

public class UpdateTreatmentActivity extends AppCompatActivity implements View.OnClickListener, TreatmentsAdapter.ListUpdateListener {

    protected TreatmentsAdapter adapter;
    protected Button btnContinue;
    protected RelativeLayout rootView;
    private ProgressBar progressBar;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private ScrollView svNoTreatment;
    private Realm realm;
    private User user;

    /**
     * Both branches hide the loading bar that onClick showed; only success leaves the screen, so a
     * failed save keeps the user's edits on screen for another try.
     */
    private TargetWebCallback<Object> treatmentCallback = new TargetWebCallback<Object>() {
        @Override
        public void targetSuccess(Object o) {
            showLoading(false);
            finish();
        }

        @Override
        public void targetFailure(int errorCode, @Nullable RetrofitError error) {
            showLoading(false);
            ViewUtils.makeSnackbar(rootView, R.string.no_internet).show();
        }
    };

    /**
     * The chosen dialog row index, 0 to 2, is passed as the RetrofitTreatment constructor
     * argument. The list then scrolls to its last item so the end of the list is in view. Any
     * other index adds nothing but still scrolls.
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
            }
            recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_treatment);

        // Realm must be open before initViews, which reads the user's treatments through
        // getTreatments; it is closed in onDestroy.
        realm = RealmHandler.getInstance(getApplicationContext());
        user = RealmHandler.getCurrentUser(realm);

        this.findViews();
        this.initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();

        DataLayer mDataLayer = TagManager.getInstance(this).getDataLayer();
        mDataLayer.push(DataLayer.mapOf(
                "event", "openScreen",
                "screenName", "Update Story Treatments"
        ));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        realm.close();
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        btnContinue = (Button) findViewById(R.id.btnContinue);
        svNoTreatment = (ScrollView) findViewById(R.id.svNoTreatment);
        rootView = (RelativeLayout) findViewById(R.id.rootView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    private void initViews() {
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        adapter = new TreatmentsAdapter(this);
        // The adapter is filled from the Realm user before it is attached to the RecyclerView.
        adapter.setTreatments(getTreatments());

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        adapter.notifyDataSetChanged();

        btnContinue.setText(R.string.save);
        btnContinue.setOnClickListener(this);
    }

    public void showLoading(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == this.btnContinue) {
            // When an entry is incomplete, nothing is sent; the list scrolls to the first
            // incomplete entry so the user can finish it.
            if (!adapter.isComplete()) {
                ViewUtils.makeSnackbar(rootView, R.string.sign_up_treatments_not_complete).show();
                recyclerView.smoothScrollToPosition(adapter.getFirstIncompleteItemPosition());
            } else {
                this.showLoading(true);
                // The list sent is what the adapter holds now, including entries added through the
                // menu dialog.
                MyStoryDispatcher.updateTreatments(getApplicationContext(), adapter.getTreatments(), treatmentCallback);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.treatment_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean ret;
        switch (id) {
            case R.id.btnAdd:
                AlertDialog.Builder adb = new AlertDialog.Builder(this);
                // TreatmentAddAdapter supplies the dialog rows, and treatmentAddListener turns the
                // tapped row into a new entry.
                adb.setAdapter(new TreatmentAddAdapter(), treatmentAddListener);
                adb.create().show();

                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

    /**
     * The list and the empty-state ScrollView are shown alternately, never both at once.
     */
    private void showRecyclerView(boolean visible) {
        recyclerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        svNoTreatment.setVisibility(!visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void listUpdated(List<RetrofitTreatment> treatments) {
        // An empty list shows the empty-state view; one or more entries show the RecyclerView.
        showRecyclerView(treatments.size() > 0);
    }

    /**
     * Builds a new list by converting each Realm treatment with toRetrofitObject; an empty Realm
     * list gives an empty result.
     */
    public List<RetrofitTreatment> getTreatments() {
        List<RetrofitTreatment> treatments = new ArrayList<>();
        for (Treatment treatment : user.getTreatments()) {
            treatments.add(treatment.toRetrofitObject());
        }
        return treatments;
    }
}
