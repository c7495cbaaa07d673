/*
 * Shows one legal text chosen by the KEY_TYPE extra, setting the toolbar title and the body from
 * matching string resources. The body strings are rendered as HTML through Html.fromHtml. A
 * missing extra throws at creation.
 */
package com.allelor.mobilize.target.signup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.allelor.mobilize.target.R;

public class LegalNoticesTextActivity extends AppCompatActivity {

    public static final String KEY_TYPE = "KEY_TYPE";

    /**
     * Type codes sent by LegalNoticesActivity; they are compared directly, so each must stay
     * distinct and none may be -1.
     */
    public static final int TYPE_TERMS_OF_USE = 0;
    public static final int TYPE_COMMUNITY_GUIDELINES = 1;
    public static final int TYPE_PRIVACY_STATEMENT = 2;
    public static final int TYPE_TERMS_OF_ENGAGEMENT = 3;

    private int type = -1;

    private Toolbar toolbar;
    private TextView tvText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal_notices_text);
        type = getIntent().getIntExtra(KEY_TYPE, -1);

        // -1 is the default given to getIntExtra, so only an absent extra is caught; an unknown
        // code of any other value passes and leaves the title and body as the layout defines them.
        if (type == -1) {
            throw new RuntimeException("Cannot open LegalNoticesActiviy without passing KEY_TYPE");
        }

        findViews();
        initViews();
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvText = (TextView) findViewById(R.id.tvText);
    }

    private void initViews() {

        if (type == TYPE_TERMS_OF_USE) {
            toolbar.setTitle(R.string.legal_notices_terms_of_use_title);
        } else if (type == TYPE_COMMUNITY_GUIDELINES) {
            toolbar.setTitle(R.string.legal_notices_community_guidelines_title);
        } else if (type == TYPE_PRIVACY_STATEMENT) {
            toolbar.setTitle(R.string.legal_notices_privacy_statement_title);
        } else if (type == TYPE_TERMS_OF_ENGAGEMENT) {
            toolbar.setTitle(R.string.legal_notices_terms_of_engagement_title);
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The same type test as for the title; a new type needs a branch in both chains.
        if (type == TYPE_TERMS_OF_USE) {
            String htmlContent = getString(R.string.legal_notices_terms_of_use);
            tvText.setText(Html.fromHtml(htmlContent));
        } else if (type == TYPE_COMMUNITY_GUIDELINES) {
            String htmlContent = getString(R.string.legal_notices_community_guidelines);
            tvText.setText(Html.fromHtml(htmlContent));
        } else if (type == TYPE_PRIVACY_STATEMENT) {
            String htmlContent = getString(R.string.legal_notices_privacy_statement);
            tvText.setText(Html.fromHtml(htmlContent));
        } else if (type == TYPE_TERMS_OF_ENGAGEMENT) {
            String htmlContent = getString(R.string.legal_notices_terms_of_engagement);
            tvText.setText(Html.fromHtml(htmlContent));
        }
    }

}
