/*
 * Acts as the menu of the update-my-story flow. It lists the sections in
 * Enums.UPDATE_MY_STORY_LIST and, when one is tapped, opens the screen for triggers, treatments,
 * last doctor visit or symptom durations. The toolbar's close button behaves like Back. The
 * swelling step returns here with FLAG_ACTIVITY_CLEAR_TOP after saving, which removes the hives
 * and swelling screens stacked above this one.
 */
package com.allelor.mobilize.target.updatemystory;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.realm.Enums;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import java.util.Arrays;
import java.util.List;

public class UpdateMyStoryActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private Toolbar toolbar;
    private ListView listView;

    /**
     * The same list backs both the adapter and onItemClick, so a row's position and the section
     * code read on click refer to the same entry.
     */
    private List<Integer> sections = Arrays.asList(Enums.UPDATE_MY_STORY_LIST);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_update_my_story);

        this.findViews();
        this.initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        listView = (ListView) findViewById(R.id.listView);
    }

    private void initViews() {
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The close icon replaces the default up arrow; pressing it still arrives as
        // android.R.id.home in onOptionsItemSelected and is handled as Back.
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);

        listView.setAdapter(new UpdateMyStoryAdapter(sections));
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        DataLayer mDataLayer = TagManager.getInstance(this).getDataLayer();
        mDataLayer.push(DataLayer.mapOf(
                "event", "openScreen",
                "screenName", "Update Story"
        ));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            // The toolbar's home/close button is handled as a plain Back press and reported as
            // consumed.
            case android.R.id.home:
                this.onBackPressed();

                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The switch is on the section code stored at that position, not on the position itself,
        // so reordering UPDATE_MY_STORY_LIST keeps each row opening its own screen. A code other
        // than 0 to 3 opens nothing. Code 3 starts the two-step duration flow at the hives screen.
        switch (sections.get(position)) {
            case 0:
                Intent intent = new Intent(this, UpdateTriggersActivity.class);
                startActivity(intent);
                break;
            case 1:
                intent = new Intent(this, UpdateTreatmentActivity.class);
                startActivity(intent);
                break;
            case 2:
                intent = new Intent(this, UpdateLastDoctorVisitActivity.class);
                startActivity(intent);
                break;
            case 3:
                intent = new Intent(this, UpdateHivesSymptomDurationActivity.class);
                startActivity(intent);
                break;
        }
    }
}
