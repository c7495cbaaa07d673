/*
 * Lets the user pick one of four reasons for reporting another user and sends that choice to the
 * server. A single user id, read from the launching Intent, is both the one reported and the one
 * passed on to ReportOutcomeActivity. findViews binds the widgets and initViews attaches click
 * handling, in that order, from onCreate. A tap shows the progress bar and passes a
 * RetrofitReportUser with the id and a reason code to ReportDispatcher.reportUser. reportCallback
 * either moves on to the outcome screen and finishes this one, or hides the progress bar and shows
 * a snackbar.
 */
package com.allelor.mobilize.target.community;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.utils.ViewUtils;
import com.allelor.mobilize.target.webservices.ReportDispatcher;
import com.allelor.mobilize.target.webservices.TargetWebCallback;
import com.allelor.mobilize.target.webservices.retrofitobjects.ReportResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitReportUser;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import retrofit.RetrofitError;

public class ReportUserActivity extends AppCompatActivity implements View.OnClickListener {

  /**
   * The only extra this screen reads; it stays null if the Intent lacks it.
   */
  public static final String KEY_USER_ID = "KEY_USER_ID";

  private View rootView;
  /**
   * These field names differ from the view ids they are bound to in findViews.
   */
  private TextView tvNotInterested;
  private TextView tvOffensiveContent;
  private TextView tvHacked;
  private TextView tvAbusive;
  private ProgressBar progress;

  private String userId;

  private Toolbar toolbar;

  /**
   * Runs after onCreate and on every later return to the foreground, pushing an openScreen event
   * each time.
   */
  @Override protected void onStart() {
    super.onStart();

    DataLayer mDataLayer = TagManager.getInstance(this).getDataLayer();
    mDataLayer.push(DataLayer.mapOf("event", "openScreen", "screenName", "Report User"));
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_report_user);

    userId = getIntent().getStringExtra(KEY_USER_ID);

    findViews();
    initViews();
  }

  public void findViews() {
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    rootView = findViewById(R.id.rootView);

    // Layout ids map to fields in this order: tvSpam to tvNotInterested, tvNotOnTarget to
    // tvOffensiveContent, tvOffensive to tvHacked, tvAbusive to tvAbusive.
    tvNotInterested = (TextView) findViewById(R.id.tvSpam);
    tvOffensiveContent = (TextView) findViewById(R.id.tvNotOnTarget);
    tvHacked = (TextView) findViewById(R.id.tvOffensive);
    tvAbusive = (TextView) findViewById(R.id.tvAbusive);
    progress = (ProgressBar) findViewById(R.id.progress);
  }

  /**
   * Needs findViews first. The up arrow goes through onBackPressed, and all four rows share this
   * activity as listener.
   */
  public void initViews() {
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBackPressed();
      }
    });

    tvNotInterested.setOnClickListener(this);
    tvOffensiveContent.setOnClickListener(this);
    tvHacked.setOnClickListener(this);
    tvAbusive.setOnClickListener(this);
  }

  /**
   * The reason code follows the order of the checks: tvNotInterested 0, tvOffensiveContent 1,
   * tvHacked 2, tvAbusive 3. A tap on tvHacked, for example, sends RetrofitReportUser(userId, 2).
   * Views are matched by identity, and any other view sends nothing.
   */
  @Override public void onClick(View view) {
    if (view == tvNotInterested) {
      showLoading(true);
      RetrofitReportUser requestBody = new RetrofitReportUser(userId, 0);
      // The progress bar stays shown until reportCallback hides it.
      ReportDispatcher.reportUser(getApplicationContext(), requestBody, reportCallback);
    } else if (view == tvOffensiveContent) {
      showLoading(true);
      RetrofitReportUser requestBody = new RetrofitReportUser(userId, 1);
      ReportDispatcher.reportUser(getApplicationContext(), requestBody, reportCallback);
    } else if (view == tvHacked) {
      showLoading(true);
      RetrofitReportUser requestBody = new RetrofitReportUser(userId, 2);
      ReportDispatcher.reportUser(getApplicationContext(), requestBody, reportCallback);
    } else if (view == tvAbusive) {
      showLoading(true);
      RetrofitReportUser requestBody = new RetrofitReportUser(userId, 3);
      ReportDispatcher.reportUser(getApplicationContext(), requestBody, reportCallback);
    }
  }

  /**
   * Created with the activity; its methods read views and userId only once the request completes.
   */
  private TargetWebCallback<ReportResponse> reportCallback =
      new TargetWebCallback<ReportResponse>() {
        @Override public void targetSuccess(ReportResponse response) {
          showLoading(false);

          // The same userId that was reported is handed on, so the outcome screen offers to block
          // that account. finish() keeps back navigation from returning here.
          Intent intent = new Intent(ReportUserActivity.this, ReportOutcomeActivity.class);
          intent.putExtra(ReportOutcomeActivity.KEY_USER_ID, userId);
          startActivity(intent);
          finish();
        }

        @Override
        public void targetFailure(int errorCode, @Nullable RetrofitError error) {
          showLoading(false);
          // The screen stays open so another reason can be tried; errorCode and error go unused.
          ViewUtils.makeSnackbar(rootView, R.string.report_request_error).show();
        }
      };

  /**
   * GONE removes the bar from layout as well as hiding it.
   */
  public void showLoading(boolean show) {
    progress.setVisibility(show ? View.VISIBLE : View.GONE);
  }
}
