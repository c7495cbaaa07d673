/*
 * Second step of the symptom-duration update. It pre-checks the angioedema duration that the hives
 * step left in UpdateSymptomHolder, and on selection sends both durations through
 * MyStoryDispatcher.updateSymptoms. Success goes back to UpdateMyStoryActivity, clearing the
 * screens above it; failure stays here with a snackbar.
 */
package com.allelor.mobilize.target.updatemystory;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.realm.Enums;
import com.allelor.mobilize.target.signup.BaseSymptomDurationActivity;
import com.allelor.mobilize.target.utils.ViewUtils;
import com.allelor.mobilize.target.webservices.MyStoryDispatcher;
import com.allelor.mobilize.target.webservices.TargetWebCallback;
import com.allelor.mobilize.target.webservices.UpdateSymptomHolder;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import java.util.Arrays;

import retrofit.RetrofitError;

public class UpdateSwellingSymptomDurationActivity extends BaseSymptomDurationActivity {

    /**
     * Both branches hide the loading view that intervalSelected showed before dispatching.
     */
    private TargetWebCallback<Object> updateSymptomsCallback = new TargetWebCallback<Object>() {
        @Override
        public void targetSuccess(Object o) {
            showLoading(false);
            Intent intent = new Intent(getApplicationContext(), UpdateMyStoryActivity.class);
            // CLEAR_TOP brings back the existing menu screen and finishes this step and the hives
            // step above it, so Back from the menu does not land in the duration flow again.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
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
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The value comes from the holder, which the hives step filled from Realm, so this screen
        // needs no Realm of its own.
        listView.setItemChecked(Arrays.asList(Enums.YEAR_INTERVAL_LIST).indexOf(UpdateSymptomHolder.howLongHaveYouHadAngiodema), true);
        adapter.notifyDataSetChanged();
        btnComplete.setText(R.string.save);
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
        return R.string.never;
    }

    @Override
    protected void intervalSelected(int interval) {
        // Stored first so the call below sends the new angioedema value alongside the hives value
        // chosen on the previous screen.
        UpdateSymptomHolder.howLongHaveYouHadAngiodema = interval;

        this.showLoading(true);
        MyStoryDispatcher.updateSymptoms(
                getApplicationContext(),
                UpdateSymptomHolder.howLongHaveYouHadHives,
                UpdateSymptomHolder.howLongHaveYouHadAngiodema,
                updateSymptomsCallback
        );
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Copies the current, unsaved selection into the holder on the way back, so that is what
        // the holder carries for angioedema from then on.
        UpdateSymptomHolder.howLongHaveYouHadAngiodema = getInterval();
    }

    @Override
    protected void onStart() {
        super.onStart();

        DataLayer mDataLayer = TagManager.getInstance(this).getDataLayer();
        mDataLayer.push(DataLayer.mapOf(
                "event", "openScreen",
                "screenName", "Update Story Swelling"
        ));
    }
}
