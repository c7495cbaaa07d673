/*
 * Shows a menu of three legal documents, each opening LegalNoticesTextActivity with a type code
 * that picks the text. The caller's KEY_TYPE sets the audience: physicians see terms of engagement
 * in the middle row, and everyone else sees community guidelines, both in the row label and in the
 * text it opens. Starting the screen without KEY_TYPE throws at creation.
 */
package com.allelor.mobilize.target.signup;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allelor.mobilize.target.R;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

public class LegalNoticesActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String KEY_TYPE = "KEY_TYPE";
    private Toolbar toolbar;
    private RelativeLayout rlTermsOfUse;
    private RelativeLayout rlCommunityGuidelines;
    private RelativeLayout rlPrivacyStatement;
    private TextView tvCommunityGuidelines;
    /**
     * Audience codes read from KEY_TYPE; -1 is kept to mean the extra was absent.
     */
    public static final int TYPE_PHYSICIAN = 0;
    public static final int TYPE_USER = 1;
    private int activityType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal_notices);

        activityType = getIntent().getIntExtra(KEY_TYPE, -1);

        // Fails at once so the screen never shows without an audience; any value other than -1 and
        // TYPE_PHYSICIAN is treated as a user.
        if (activityType == -1) {
            throw new RuntimeException("Cannot open LegalNoticesActivity without passing KEY_TYPE with the intent");
        }

        findViews();
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        DataLayer mDataLayer = TagManager.getInstance(this).getDataLayer();
        mDataLayer.push(DataLayer.mapOf("event", "openScreen", "screenName", "Legal Notices"));
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        rlTermsOfUse = (RelativeLayout) findViewById(R.id.rlTermsOfUse);
        rlCommunityGuidelines = (RelativeLayout) findViewById(R.id.rlCommunityGuidelines);
        tvCommunityGuidelines = (TextView) findViewById(R.id.tvCommunityGuidelines);
        rlPrivacyStatement = (RelativeLayout) findViewById(R.id.rlPrivacyStatement);
    }

    private void initViews() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow does the same as the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Label for the middle row; onClick makes the same physician check for the text it opens,
        // so the two must change together.
        if (activityType == TYPE_PHYSICIAN) {
            tvCommunityGuidelines.setText(R.string.legal_notices_terms_of_engagement_title);
        } else {
            tvCommunityGuidelines.setText(R.string.legal_notices_community_guidelines_title);
        }

        rlTermsOfUse.setOnClickListener(this);
        rlCommunityGuidelines.setOnClickListener(this);
        rlPrivacyStatement.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The terms of use and privacy statement rows open the same texts for both audiences.
        if (v == rlTermsOfUse) {
            Intent intent = new Intent(this, LegalNoticesTextActivity.class);
            intent.putExtra(LegalNoticesTextActivity.KEY_TYPE, LegalNoticesTextActivity.TYPE_TERMS_OF_USE);
            startActivity(intent);
        } else if (v == rlCommunityGuidelines) {
            Intent intent = new Intent(this, LegalNoticesTextActivity.class);
            if (activityType == TYPE_PHYSICIAN) {
                intent.putExtra(LegalNoticesTextActivity.KEY_TYPE, LegalNoticesTextActivity.TYPE_TERMS_OF_ENGAGEMENT);
            } else {
                intent.putExtra(LegalNoticesTextActivity.KEY_TYPE, LegalNoticesTextActivity.TYPE_COMMUNITY_GUIDELINES);
            }

            startActivity(intent);
        } else if (v == rlPrivacyStatement) {
            Intent intent = new Intent(this, LegalNoticesTextActivity.class);
            intent.putExtra(LegalNoticesTextActivity.KEY_TYPE, LegalNoticesTextActivity.TYPE_PRIVACY_STATEMENT);
            startActivity(intent);
        }
    }
}
