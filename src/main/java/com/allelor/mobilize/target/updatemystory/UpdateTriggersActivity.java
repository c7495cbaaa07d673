/*
 * Lets the signed-in user edit their story triggers. It lists every trigger type from
 * Enums.TRIGGER_LIST, pre-checks the ones stored on the current Realm user, and sends the
 * adapter's selection to the web service when Continue is pressed. onCreate must open the Realm
 * and load the user before the views are set up, because filling the adapter reads the user's
 * triggers. A progress bar is shown during the request; success closes the screen and failure
 * leaves it open with a snackbar. Each onStart logs a screen view to Tag Manager.
 */
package com.allelor.mobilize.target.updatemystory;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.realm.Enums;
import com.allelor.mobilize.target.realm.Trigger;
import com.allelor.mobilize.target.realm.User;
import com.allelor.mobilize.target.signup.TriggersAdapter;
import com.allelor.mobilize.target.utils.RealmHandler;
import com.allelor.mobilize.target.utils.ViewUtils;
import com.allelor.mobilize.target.webservices.MyStoryDispatcher;
import com.allelor.mobilize.target.webservices.TargetWebCallback;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit.RetrofitError;

public class UpdateTriggersActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Opened in onCreate and closed in onDestroy; user is read through it, so user should only be
     * used between those two calls.
     */
    private Realm realm;
    private User user;

    /* GUI */
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    /**
     * Holds every trigger type and the checked state; its getTriggers() is what gets sent on
     * Continue.
     */
    private TriggersAdapter adapter;
    private Button btnContinue;
    private ProgressBar progressBar;
    private RelativeLayout rootView;


    /**
     * Any failure shows the no-internet message, whatever errorCode or error says; the screen stays
     * open so the user can retry.
     */
    private TargetWebCallback<Object> updateTriggersCallback = new TargetWebCallback<Object>() {
        @Override
        public void targetSuccess(Object result) {
            // Hides the progress bar before leaving so it is not left running.
            showLoading(false);
            // Closing the screen is the only sign of success; the saved state is whatever the
            // dispatcher stored.
            finish();
        }

        @Override
        public void targetFailure(int errorCode, @Nullable RetrofitError error) {
            showLoading(false);
            ViewUtils.makeSnackbar(rootView, R.string.no_internet).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_triggers);
        // The Realm and user must exist before initViews, because initAdapter reads
        // user.getTriggers().
        realm = RealmHandler.getInstance(this);
        user = RealmHandler.getCurrentUser(realm);
        // Views are looked up first, since initViews and the callback use them.
        findViews();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the Realm opened in onCreate.
        realm.close();
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        btnContinue = (Button) findViewById(R.id.btnContinue);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        rootView = (RelativeLayout) findViewById(R.id.rootView);
    }

    /**
     * GONE rather than INVISIBLE, so the bar takes no layout space when hidden.
     */
    public void showLoading(boolean value) {
        progressBar.setVisibility(value ? View.VISIBLE : View.GONE);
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

        // Every trigger type is listed; the user's own triggers only decide which rows start
        // checked.
        adapter = new TriggersAdapter(Arrays.asList(Enums.TRIGGER_LIST), recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Must run after the adapter exists and before notifyDataSetChanged, so the first redraw
        // shows the saved selection.
        initAdapter();


        adapter.notifyDataSetChanged();
        btnContinue.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // This activity is registered only on btnContinue, so other views fall through.
        if (v == btnContinue) {
            showLoading(true);
            // The progress bar stays visible until one of the callback methods hides it.
            MyStoryDispatcher.updateTriggers(this, adapter.getTriggers(), updateTriggersCallback);
        }
    }

    private void initAdapter() {
        // Collects the type ids of the user's saved triggers to mark them as checked.
        List<Integer> triggers = new ArrayList<>();
        // Stays empty if the user has no type 9 trigger.
        String otherText = "";
        for (Trigger trigger : user.getTriggers()) {
            triggers.add(trigger.getTypeId());
            // type 9 is the free-text "other" trigger
            if (trigger.getTypeId() == 9) {
                // If more than one type 9 trigger is stored, the last one read wins.
                otherText = trigger.getOtherName();
            }
        }
        // The free text is handed over before setChecked applies the checked ids.
        adapter.otherText = otherText;
        adapter.setChecked(triggers);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning to the screen logs another openScreen event.
        DataLayer mDataLayer = TagManager.getInstance(this).getDataLayer();
        mDataLayer.push(DataLayer.mapOf("event", "openScreen", "screenName", "Update Story Triggers"));
    }

}
