/*
 * Lets a physician edit weekly opening times in a list and returns them to the caller. Through
 * KEY_ACTION the caller chooses whether the list starts from the times saved for the current user
 * in Realm or from holders passed in KEY_ITEMS. On save, the displayed entries are first checked
 * in pairs for overlapping hours on shared weekdays, then for completeness. Only when both checks
 * pass are the holders sent back under OPENING_TIMES with RESULT_OK.
 */
package com.allelor.mobilize.target.signup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.realm.Enums;
import com.allelor.mobilize.target.realm.NewOpeningTimes;
import com.allelor.mobilize.target.realm.User;
import com.allelor.mobilize.target.utils.PhysicianOpeningTimesUtils;
import com.allelor.mobilize.target.utils.RealmHandler;
import com.allelor.mobilize.target.utils.ViewUtils;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

public class OpeningTimesActivity extends AppCompatActivity implements View.OnClickListener, PhysicianOpeningTimesAdapter.ListUpdateListener {
    /**
     * Result extra key under which the saved holders are returned to the caller.
     */
    public static final String OPENING_TIMES = "opening_times";

    /**
     * ACTION_UPDATE loads from Realm; ACTION_NEW, and any other value except -1, reads KEY_ITEMS
     * instead.
     */
    public static final int ACTION_NEW = 0;
    public static final int ACTION_UPDATE = 1;

    public static final String KEY_ACTION = "KEY_ACTION";
    public static final String KEY_ITEMS = "KEY_ITEMS";

    private Toolbar toolbar;
    private RecyclerView recyclerView;

    private Button btnSave;

    private PhysicianOpeningTimesAdapter adapter;

    private RelativeLayout rootView;

    @Override
    protected void onStart() {
        super.onStart();

        // Each time the screen starts, this pushes an openScreen event with the screen's name to
        // the Tag Manager data layer.
        DataLayer mDataLayer = TagManager.getInstance(this).getDataLayer();
        mDataLayer.push(DataLayer.mapOf("event", "openScreen", "screenName", "Doctor Sign Up Opening Times"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opening_times);


        // initViews creates the adapter, so it has to run before the loading steps below fill it.
        findViews();
        initViews();

        int action = getIntent().getIntExtra(KEY_ACTION, -1);
        // A missing KEY_ACTION reads as -1 and ends the screen at once with an exception.
        if (action == -1) {
            throw new RuntimeException("Cannot open OpeningTimesActivity without passing KEY_ACTION with the intent");
        } else if (action == ACTION_UPDATE) {
            loadOpeningTimesFromRealm();
        } else {
            // Load opening times from intent
            List<OpeningTimesHolder> items = getIntent().getParcelableArrayListExtra(KEY_ITEMS);
            // The items have to be passed as a parcelable list of OpeningTimesHolder; without them
            // the screen throws.
            if (items == null) {
                throw new RuntimeException("Cannot open OpeningTimesActivity without passing KEY_ITEMS when action is ACTION_NEW with the intent");
            }
            adapter.setOpeningTimes(this, items);
        }
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        btnSave = (Button) findViewById(R.id.btnSave);

        rootView = (RelativeLayout) findViewById(R.id.rootView);
    }

    private void initViews() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Both the up arrow and a click on the toolbar's navigation icon act like pressing back.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        adapter = new PhysicianOpeningTimesAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        btnSave.setOnClickListener(this);
    }

    // Load the data from Realm
    private void loadOpeningTimesFromRealm() {
        Realm realm = RealmHandler.getInstance(this);
        User doctor = RealmHandler.getCurrentUser(realm);
        // With no current user or no physician data, the adapter stays empty.
        if (doctor != null && doctor.getPhysicianData() != null) {
            RealmList<NewOpeningTimes> realmOpeningTimes = doctor.getPhysicianData().getOpeningTimes();
            System.out.println("realmOpeningTimes.size() = " + realmOpeningTimes.size());
            List<OpeningTimesHolder> items = new ArrayList<>();
            // The adapter receives one holder per Realm entry, built from that entry's weekday,
            // opening time and closing time.
            for (NewOpeningTimes ot : realmOpeningTimes) {
                OpeningTimesHolder newItem = new OpeningTimesHolder(ot);
                items.add(newItem);
            }
            adapter.setOpeningTimes(this, items);
        }
    }


    @Override
    public void onClick(View v) {
        if (v == btnSave) {
            // Check all items for overlap
            List<PhysicianOpeningTimesUtils.MultiDayOpeningTimes> displayedItems = adapter.getDisplayedItems();
            for (PhysicianOpeningTimesUtils.MultiDayOpeningTimes currentItem : displayedItems) {
                // Every ordered pair is checked, both ways round, because the four tests are not
                // symmetric. Current 9 to 12 against compare 9 to 13 passes all four tests, but
                // the reversed pair is caught by the closing-hour test.
                for (PhysicianOpeningTimesUtils.MultiDayOpeningTimes compareItem : displayedItems) {
                    if (currentItem == compareItem) {
                        continue;
                    }
                    for (Integer weekday : compareItem.getWeekdays()) {
                        if (currentItem.getWeekdays().contains(weekday)) {
                            // The comparisons are strict, so ranges that only touch are allowed.
                            // Current 9 to 12 against 11 to 14 is flagged because 11 falls inside.
                            // Current 9 to 12 against 12 to 14 is not; the same hours twice are.
                            if (
                                    (compareItem.getOpeningHour() > currentItem.getOpeningHour() && compareItem.getOpeningHour() < currentItem.getClosingHour()) ||  // Compare opening is between current hours
                                    (compareItem.getClosingHour() > currentItem.getOpeningHour() && compareItem.getClosingHour() < currentItem.getClosingHour()) ||  // Compare closing is between current hours
                                    (compareItem.getOpeningHour() < currentItem.getOpeningHour() && compareItem.getClosingHour() > currentItem.getClosingHour()) ||  // Compare starts before and ends after current
                                    (compareItem.getOpeningHour() == currentItem.getOpeningHour() && compareItem.getClosingHour() == currentItem.getClosingHour())    // Compare has the same hours as current
                                    ) {
                                // Only the first overlap found is reported, naming its weekday,
                                // and saving stops there.
                                ViewUtils.makeSnackbar(v,
                                        getResources().getString(Enums.DAY_STRINGS.get(weekday)) + " time overlap!"
                                ).show();
                                return;
                            }
                        }
                    }
                }
            }

            // isComplete returns -1 when every entry is filled, otherwise an entry index; adding 1
            // gives a 1-based number, so index 0 is shown as entry 1.
            int complete = adapter.isComplete();
            if (complete != -1) {
                ViewUtils.makeSnackbar(v, getResources().getQuantityString(R.plurals.opening_time_item_incomplete, complete + 1, (complete + 1))).show();
                return;
            }

            Intent intent = new Intent();
            // The cast needs getOpeningTimes to return an ArrayList; the caller reads the list
            // back under OPENING_TIMES.
            intent.putParcelableArrayListExtra(OPENING_TIMES, (ArrayList<? extends Parcelable>) adapter.getOpeningTimes());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }


    @Override
    public void listUpdated(List<PhysicianOpeningTimesUtils.MultiDayOpeningTimes> openingTimes) {

    }
}
