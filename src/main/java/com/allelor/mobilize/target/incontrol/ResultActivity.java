/*
 * Shows the score of the finished in-control test. It reads the score and the size of the user's
 * category from the launching intent. A colour looked up from the score and the current user's
 * role is applied to the score text, the circular progress view and two lines of a multi-part
 * message. A Realm instance opened in onCreate serves the user lookup and is closed in onDestroy.
 * The bottom button returns to the navigation screen, and the menu offers a plain-text share.
 */
package com.allelor.mobilize.target.incontrol;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.allelor.mobilize.target.NavigationActivity;
import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.realm.Enums;
import com.allelor.mobilize.target.utils.RealmHandler;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import io.realm.Realm;

import uk.co.dorbevio.circularprogress.CircularProgressView;

public class ResultActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String RESULT = "result";
    public static final String PEOPLE_IN_CATEGORY = "peopleInCategory";

    private int result;
    private int peopleInCategory;
    private Realm realm;
    private Toolbar toolbar;
    private CircularProgressView circularProgress;
    private TextView tvResult;
    private Button btnCommunityPage;
    private TextView tvTestScore;
    /**
     * Passed along the test flow from the intro; when true, the bottom button is labelled as
     * finished instead.
     */
    private boolean closable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_result);

        closable = getIntent().getBooleanExtra(InControlIntroActivity.CLOSEABLE, false);
        // Opened here and closed in onDestroy; initViews needs it to fetch the current user and
        // their role.
        realm = RealmHandler.getInstance(this);
        peopleInCategory = getIntent().getIntExtra(PEOPLE_IN_CATEGORY, 0);
        result = getIntent().getIntExtra(RESULT, 0);

        findViews();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        circularProgress = (CircularProgressView) findViewById(R.id.circularProgress);
        tvResult = (TextView) findViewById(R.id.tvResult);
        btnCommunityPage = (Button) findViewById(R.id.btnCommunityPage);
        tvTestScore = (TextView) findViewById(R.id.tvTestScore);
    }

    @Override
    protected void onStart() {
        super.onStart();
        DataLayer mDataLayer = TagManager.getInstance(this).getDataLayer();
        mDataLayer.push(DataLayer.mapOf("event", "openScreen",
                "screenName", "In Control Results"));
    }

    private void initViews() {
        setSupportActionBar(toolbar);

        // A score of 12 or more selects the in-control wording and drops the closing engagement
        // paragraph. A score of 11 or less selects the other wording and appends that paragraph.
        boolean inControl = result > 11;

        int colour = ContextCompat.getColor(this, Enums.getTestColour(result, RealmHandler.getCurrentUser(realm).getUserRole()));

        tvTestScore.setText(String.valueOf(result));
        tvTestScore.setTextColor(colour);
        circularProgress.setEnabledColour(colour);
        circularProgress.setProgress(result, true);

        // The count picks the plural form and is also substituted into the string. text0 and text2
        // end with a newline so the parts stack as separate lines.
        String text0 = getResources().getQuantityString(R.plurals.in_control_result_title, result, result) + "\n";
        String text1 = getString(inControl ? R.string.in_control_results_1_in_control : R.string.in_control_results_1_not_in_control);
        String text2 = getResources().getQuantityString(R.plurals.in_control_results_2, peopleInCategory, peopleInCategory) + "\n";
        String text3 = getString(R.string.in_control_results_3) + "\n\n";
        String text4 = inControl ? "" : getString(R.string.in_control_engaging_with_others);

        // Spans are placed by character offsets into the joined text, so the parts must be
        // concatenated in this order. Example: with text0 of 15 chars and text1 of 40, the second
        // coloured span runs from 55 to 55 plus text2's length. text1, text3 and text4 keep the
        // view's default colour.
        SpannableString spannable = new SpannableString(text0 + text1 + text2 + text3 + text4);
        spannable.setSpan(new ForegroundColorSpan(colour), 0, text0.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int start = text0.length() + text1.length();
        int end = start + text2.length();
        spannable.setSpan(new ForegroundColorSpan(colour), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvResult.setText(spannable);

        btnCommunityPage.setOnClickListener(this);

        // Only the label changes; a tap still opens the navigation screen.
        if (closable) {
            btnCommunityPage.setText(R.string.btn_finished);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.result_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.share:
                // create the send intent
                Intent sendIntent = new Intent();
                // Sends the share message as plain text through ACTION_SEND, leaving the system to
                // pick a receiving app. The method then returns the superclass result.
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.in_control_share_message));
                sendIntent.setType("text/plain");

                startActivity(sendIntent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v == btnCommunityPage) {
            Intent intent = new Intent(this, NavigationActivity.class);
            // CLEAR_TOP finishes any activities above an existing NavigationActivity in the task,
            // so the question and result screens are removed rather than left behind it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

}
