/*
 * Shows the hives-duration step of the update-my-story flow. On creation it loads the current
 * user's stored hives and swelling durations from Realm into UpdateSymptomHolder and pre-checks
 * the hives value. On selection it records the choice and moves on to
 * UpdateSwellingSymptomDurationActivity, which submits both values. The Realm instance opened in
 * onCreate is closed in onDestroy.
 */
package com.allelor.mobilize.target.updatemystory;

import android.content.Intent;
import android.os.Bundle;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.realm.Enums;
import com.allelor.mobilize.target.realm.User;
import com.allelor.mobilize.target.signup.BaseSymptomDurationActivity;
import com.allelor.mobilize.target.utils.RealmHandler;
import com.allelor.mobilize.target.webservices.UpdateSymptomHolder;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import io.realm.Realm;

import java.util.Arrays;

public class UpdateHivesSymptomDurationActivity extends BaseSymptomDurationActivity {

    private Realm realm;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        realm = RealmHandler.getInstance(getApplicationContext());
        user = RealmHandler.getCurrentUser(realm);

        // Both durations are seeded here, before super.onCreate, so the holder already carries the
        // stored values when the base class builds the screen. The swelling step reads the
        // angioedema value without loading it itself.
        UpdateSymptomHolder.howLongHaveYouHadHives = user.getHivesSymptomsDuration();
        UpdateSymptomHolder.howLongHaveYouHadAngiodema = user.getAngioedemaSymptomsDuration();

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        realm.close();
    }

    @Override
    protected void initViews() {
        super.initViews();

        // indexOf turns the stored duration value into its row position in YEAR_INTERVAL_LIST, so
        // the matching row shows as chosen.
        listView.setItemChecked(Arrays.asList(Enums.YEAR_INTERVAL_LIST).indexOf(UpdateSymptomHolder.howLongHaveYouHadHives), true);
        adapter.notifyDataSetChanged();
        btnComplete.setText(R.string.next);
    }

    @Override
    protected void onStart() {
        super.onStart();

        DataLayer mDataLayer = TagManager.getInstance(this).getDataLayer();
        mDataLayer.push(DataLayer.mapOf(
                "event", "openScreen",
                "screenName", "Update Hives Duration"
        ));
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
        return R.string.never;
    }

    @Override
    protected void intervalSelected(int interval) {
        // Only the holder is updated here; nothing is sent until the swelling step saves both
        // values together.
        UpdateSymptomHolder.howLongHaveYouHadHives = interval;
        startActivity(new Intent(this, UpdateSwellingSymptomDurationActivity.class));
    }
}
