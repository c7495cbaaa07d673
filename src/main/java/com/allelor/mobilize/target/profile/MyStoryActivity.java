/*
 * Shows one person's story in four tabs (triggers, treatment, last visit and symptoms), fed by
 * MyStoryAdapter from that person's Realm record, which is found by the id in the USER extra. The
 * adapter gets its data at creation, is refreshed on every resume, and is updated again on every
 * change to this Realm. getTriggers also sets otherText, so each caller runs it before reading
 * that field. An update button, shown only on the signed-in user's own story, opens the edit
 * screen.
 */
package com.allelor.mobilize.target.profile;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.realm.Treatment;
import com.allelor.mobilize.target.realm.Trigger;
import com.allelor.mobilize.target.realm.User;
import com.allelor.mobilize.target.signup.MyStoryAdapter;
import com.allelor.mobilize.target.updatemystory.UpdateMyStoryActivity;
import com.allelor.mobilize.target.utils.RealmHandler;
import com.allelor.mobilize.target.utils.SharedPreferencesHandler;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitTreatment;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import io.realm.Realm;
import io.realm.RealmChangeListener;

import java.util.ArrayList;
import java.util.List;

public class MyStoryActivity extends AppCompatActivity implements View.OnClickListener, RealmChangeListener {

    private Toolbar toolbar;
    private ViewPager viewPager;
    private TabLayout tabs;
    private MyStoryAdapter adapter;
    private Realm realm;
    private User user;
    private Button btnUpdate;

    /**
     * Extra key; its value is the user's id, not the user object.
     */
    public static final String USER = "user";
    private User currentUser;
    /**
     * Filled by getTriggers with the other name of the trigger whose type id is 9, or left empty.
     */
    private String otherText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_story);

        String userId = getIntent().getStringExtra(USER);

        realm = RealmHandler.getInstance(this);
        user = realm.where(User.class).equalTo("id" , userId).findFirst();
        currentUser = RealmHandler.getCurrentUser(realm);

        // Any commit on this Realm reaches onChange, which pushes fresh data into the adapter.
        realm.addChangeListener(this);

        findViews();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.removeChangeListener(this);
    }

    private void findViews(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tabs = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        btnUpdate = ((Button)findViewById(R.id.btnUpdate));
    }

    @Override
    protected void onStart() {
        super.onStart();
        DataLayer mDataLayer = TagManager.getInstance( this ).getDataLayer();
        mDataLayer.push(DataLayer.mapOf(
                "event" , "openScreen",
                "screenName" , "My Story"));
    }

    private void initViews() {
        setSupportActionBar(toolbar);

        // Java evaluates arguments left to right, so getTriggers() runs and sets otherText before
        // otherText is read; swapping them would pass the value from before the call, which is
        // null on first use.
        adapter = new MyStoryAdapter(getSupportFragmentManager(),
                getTriggers(), otherText, getTreatments(), user.getLastSeenDoctor(),
                user.getHivesSymptomsDuration(), user.getAngioedemaSymptomsDuration());

        viewPager.setAdapter(adapter);

        // Four tabs at indexes 0 to 3; the two listeners below keep the selected tab and the
        // pager's page in step.
        TabLayout.Tab triggersTab = tabs.newTab().setText(R.string.triggers);
        TabLayout.Tab treatmentTab = tabs.newTab().setText(R.string.treatment);
        TabLayout.Tab lastVisitTab = tabs.newTab().setText(R.string.last_visit);
        TabLayout.Tab symptomsTab = tabs.newTab().setText(R.string.symptoms);

        tabs.addTab(triggersTab);
        tabs.addTab(treatmentTab);
        tabs.addTab(lastVisitTab);
        tabs.addTab(symptomsTab);

        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabs.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.target_white));
        // Pager swipes move the tab indicator, and tab taps move the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
        tabs.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));


        // setElevation exists only from Lollipop on, hence the version check; zero removes the
        // toolbar's shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0);
        }

        btnUpdate.setOnClickListener(this);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The update button shows only when this story belongs to the signed-in user.
        btnUpdate.setVisibility(user.getId().equals(SharedPreferencesHandler.getCurrentUser()) ? View.VISIBLE : View.GONE);

    }

    private List<Integer> getTriggers() {
        List<Integer> triggers = new ArrayList<>();
        // Reset on every call so that a removed type 9 trigger leaves no stale text behind.
        otherText = "";
        for (Trigger trigger : user.getTriggers()){
            triggers.add(trigger.getTypeId());
            // If several triggers have type id 9, the last one's name wins.
            if (trigger.getTypeId() == 9){
                otherText = trigger.getOtherName();
            }
        }

        return triggers;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id){
            case android.R.id.home:
                this.onBackPressed();
                break;

        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on each return to the screen, for example after editing in UpdateMyStoryActivity,
        // and re-reads the data from the Realm record.
        if (adapter != null){
            adapter.setTreatments(getTreatments());
            adapter.setTriggers(getTriggers());
            adapter.setLastVisit(user.getLastSeenDoctor());
            adapter.setSymptom(user.getHivesSymptomsDuration(), user.getAngioedemaSymptomsDuration());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnUpdate){
            // Opens the editor with no extras.
            Intent intent = new Intent(this , UpdateMyStoryActivity.class);
            startActivity(intent);
        }

    }

    /**
     * Each Treatment is converted to its web-call form for the adapter.
     */
    public List<RetrofitTreatment> getTreatments() {
        List<RetrofitTreatment> treatments = new ArrayList<>();

        for (Treatment treatment : user.getTreatments()) {

            treatments.add(treatment.toRetrofitObject());

        }

        return treatments;
    }

    @Override
    public void onChange(Object element) {
        // Same left-to-right order as in initViews: getTriggers sets otherText before it is read.
        adapter.updateData(getTriggers(), otherText, getTreatments(), user.getLastSeenDoctor(),
                user.getHivesSymptomsDuration(), user.getAngioedemaSymptomsDuration());
    }
}
