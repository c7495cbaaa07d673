/*
 * Swelling step of the sign-up symptom questions, built on BaseSymptomDurationActivity, which
 * receives its header text, image and never-option text from here. It pre-checks a previously
 * stored answer. It stores the chosen interval both on selection, before opening
 * SignUpMyStoryActivity, and on Back.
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

public class SwellingSymptomDurationActivity extends BaseSymptomDurationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        super.initViews();
        SignUpHolder holder  = SharedPreferencesHandler.getSignUpHolder();

        // -1 means no swelling answer is stored yet; otherwise the row checked is the stored
        // value's index in YEAR_INTERVAL_LIST.
        if(holder.swellingStart != -1) {
            listView.setItemChecked(Arrays.asList(Enums.YEAR_INTERVAL_LIST).indexOf(holder.swellingStart), true);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getHeaderText() {
        return R.string.sign_up_do_suffer_swelling;
    }

    @Override
    protected int getHeaderImage() {
        return R.drawable.swelling_symptoms;
    }

    @Override
    protected int getNeverText() {
        return R.string.do_not_suffer_swelling;
    }

    @Override
    protected void intervalSelected(int interval) {
        // The holder is read fresh, changed in one field and written back, so answers saved by
        // other sign-up screens stay intact.
        SignUpHolder holder = SharedPreferencesHandler.getSignUpHolder();
        holder.setSwellingSymptomDuration(interval);
        SharedPreferencesHandler.saveSignUpHolder(holder);
        startActivity(new Intent(this, SignUpMyStoryActivity.class));

    }

    @Override
    public void onBackPressed() {
        SignUpHolder holder = SharedPreferencesHandler.getSignUpHolder();
        // Saves the current selection before leaving, so coming back to this screen restores it.
        holder.setSwellingSymptomDuration(getInterval());

        SharedPreferencesHandler.saveSignUpHolder(holder);
        super.onBackPressed();
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        DataLayer mDataLayer = TagManager.getInstance(this).getDataLayer();

        mDataLayer.push(DataLayer.mapOf(
                "event", "openScreen",
                "screenName", "Sign Up Swelling Symptom Duration"));

    }
}
