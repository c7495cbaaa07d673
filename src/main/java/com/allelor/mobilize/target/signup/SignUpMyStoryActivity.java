/*
 * Reads the SignUpHolder once in initViews and passes copies of its values to a MyStoryAdapter,
 * which serves the four pages of the ViewPager. The TabLayout is filled by hand rather than from
 * the adapter. Two listeners keep the tabs and the pages in step in both directions. Nothing here
 * writes back to the holder; the screen only displays the stored story.
 */
package com.allelor.mobilize.target.signup;

import android.content.Intent;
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
import com.allelor.mobilize.target.utils.SharedPreferencesHandler;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitTreatment;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import java.util.ArrayList;

/**
 * Sign-up summary: shows the story collected so far (triggers, treatments, last doctor visit and
 * symptoms) in four tabs. Continue moves on to TargetSocialWorldActivity.
 */
public class SignUpMyStoryActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private TabLayout tabs;
    private ViewPager viewPager;
    private Button btnContinue;
    private MyStoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_my_story);
        findViews();
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        DataLayer mDataLayer = TagManager.getInstance(this).getDataLayer();
        // Sent on every onStart, including when the user comes back from the next step.
        mDataLayer.push(DataLayer.mapOf("event", "openScreen", "screenName", "Sign Up My Story"));
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tabs = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        btnContinue = (Button) findViewById(R.id.btnContinue);
    }

    private void initViews() {
        setSupportActionBar(toolbar);
        // The up arrow is handled in onOptionsItemSelected, where it acts as Back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SignUpHolder holder = SharedPreferencesHandler.getSignUpHolder();
        // MyStoryAdapter needs ArrayLists, so the holder's lists are copied into them.
        ArrayList<Integer> triggers = holder.triggers == null ? new ArrayList<Integer>() : new ArrayList<>(holder.triggers);
        ArrayList<RetrofitTreatment> treatments = holder.treatments == null ? new ArrayList<RetrofitTreatment>()
                : new ArrayList<>(holder.treatments);

        // The values are taken at creation. Later changes to the stored holder show only when the
        // activity is created again.
        adapter = new MyStoryAdapter(getSupportFragmentManager(), triggers, holder.otherText, treatments,
                holder.lastDoctorVisit, holder.hivesStart, holder.swellingStart);
        viewPager.setAdapter(adapter);

        // Tabs follow the adapter's page order: triggers, treatment, last visit, symptoms.
        tabs.addTab(tabs.newTab().setText(R.string.triggers));
        tabs.addTab(tabs.newTab().setText(R.string.treatment));
        tabs.addTab(tabs.newTab().setText(R.string.last_visit));
        tabs.addTab(tabs.newTab().setText(R.string.symptoms));
        // Scrollable mode lets the four titles keep their width instead of being squeezed into the
        // screen.
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabs.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.target_white));
        // Swiping the pager moves the selected tab.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
        // Tapping a tab moves the pager, completing the two-way link with the line above.
        tabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        btnContinue.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnContinue) {
            // This activity is not finished, so Back from the next step returns to this summary.
            startActivity(new Intent(this, TargetSocialWorldActivity.class));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
