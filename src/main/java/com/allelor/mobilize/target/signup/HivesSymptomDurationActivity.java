/*
 * Runs the hives step of sign-up: it restores any earlier choice from the stored SignUpHolder,
 * saves the chosen interval and moves on to the swelling step. Both the forward and back paths
 * read the holder from shared preferences, set the hives duration and save it again, so the value
 * survives leaving and returning to this screen.
 */
package com.allelor.mobilize.target.signup;

import android.content.Intent;
import android.os.Bundle;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.realm.Enums;
import com.allelor.mobilize.target.utils.SharedPreferencesHandler;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import java.util.Arrays;

public class HivesSymptomDurationActivity extends BaseSymptomDurationActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        // super.initViews must run first because it creates the adapter and binds the list used
        // below.
        super.initViews();

        SignUpHolder holder = SharedPreferencesHandler.getSignUpHolder();
        // -1 marks no saved choice; otherwise indexOf maps the stored value back to its list
        // position, so a value equal to YEAR_INTERVAL_LIST[2] checks row 2.
        if (holder.hivesStart != -1) {
            listView.setItemChecked(Arrays.asList(Enums.YEAR_INTERVAL_LIST).indexOf(holder.hivesStart), true);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        DataLayer mDataLayer = TagManager.getInstance(this).getDataLayer();
        mDataLayer.push(DataLayer.mapOf("event", "openScreen", "screenName", "Sign Up Hives Duration"));
    }

    @Override
    protected int getHeaderText() {
        return R.string.sign_up_do_suffer_hives;
    }

    @Override
    protected int getHeaderImage() {
        return R.drawable.hives_symptoms;
    }

    @Override
    protected int getNeverText() {
        return R.string.do_not_suffer_hives;
    }

    @Override
    protected void intervalSelected(int interval) {
        SignUpHolder holder = SharedPreferencesHandler.getSignUpHolder();
        holder.setHivesSymptomDuration(interval);
        SharedPreferencesHandler.saveSignUpHolder(holder);

        // This screen is not finished, so back from the swelling step returns here.
        startActivity(new Intent(this, SwellingSymptomDurationActivity.class));
    }

    @Override
    public void onBackPressed() {
        SignUpHolder holder = SharedPreferencesHandler.getSignUpHolder();
        // Saves the current selection, which is -1 when nothing is checked, so an earlier saved
        // choice is overwritten and the screen shows no selection next time.
        holder.setHivesSymptomDuration(getInterval());
        SharedPreferencesHandler.saveSignUpHolder(holder);

        super.onBackPressed();
    }
}
