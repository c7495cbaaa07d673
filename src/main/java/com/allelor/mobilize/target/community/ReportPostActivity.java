/*
 * Lets the user pick one of four reasons for flagging a post and sends that choice to the server.
 * onCreate reads the post id and a user id from the launching Intent. It then calls findViews and
 * initViews in that order to bind the widgets and attach click handling. A tap shows the progress
 * bar and passes a RetrofitReportPost, built from the post id and a reason code, to
 * ReportDispatcher.reportPost. reportCallback either opens ReportOutcomeActivity with the user id
 * and finishes this screen, or hides the progress bar and shows a snackbar.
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
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitReportPost;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import retrofit.RetrofitError;

public class ReportPostActivity extends AppCompatActivity implements View.OnClickListener {

  /**
   * The post id is the one reported; the user id is only passed on to ReportOutcomeActivity on
   * success.
   */
  public static final String KEY_POST_ID = "KEY_POST_ID";
  public static final String KEY_USER_ID = "KEY_USER_ID";

  private TextView tvSpam;
  private TextView tvNotOnTarget;
  private TextView tvOffensive;
  private TextView tvAbusive;
  private ProgressBar progress;

  /**
   * Null if the matching extra is absent from the launching Intent.
   */
  private String postId;
  private String userId;

  private View rootView;
  private Toolbar toolbar;

  /**
   * Appears before onCreate in the source but runs after it, and again on each return to the
   * foreground, pushing one openScreen event each time.
   */
  @Override protected void onStart() {
    super.onStart();

    DataLayer mDataLayer = TagManager.getInstance(this).getDataLayer();
    mDataLayer.push(DataLayer.mapOf("event", "openScreen", "screenName", "Report Post"));
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_report_post);

    userId = getIntent().getStringExtra(KEY_USER_ID);
    postId = getIntent().getStringExtra(KEY_POST_ID);

    findViews();
    initViews();
  }

  /**
   * findViewById searches the layout set in onCreate, so this must come after setContentView.
   */
  public void findViews() {
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    rootView = findViewById(R.id.rootView);

    tvSpam = (TextView) findViewById(R.id.tvSpam);
    tvNotOnTarget = (TextView) findViewById(R.id.tvNotOnTarget);
    tvOffensive = (TextView) findViewById(R.id.tvOffensive);
    tvAbusive = (TextView) findViewById(R.id.tvAbusive);
    progress = (ProgressBar) findViewById(R.id.progress);
  }

  /**
   * Needs the fields from findViews. The toolbar's navigation click goes through onBackPressed,
   * the same as the system back button, and all four rows share one listener.
   */
  public void initViews() {
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBackPressed();
      }
    });

    tvSpam.setOnClickListener(this);
    tvNotOnTarget.setOnClickListener(this);
    tvOffensive.setOnClickListener(this);
    tvAbusive.setOnClickListener(this);
  }

  /**
   * Identity checks against the views from findViews choose the reason code: tvSpam 0,
   * tvNotOnTarget 1, tvOffensive 2, tvAbusive 3. Tapping tvNotOnTarget, for instance, sends
   * RetrofitReportPost(postId, 1). A view that matches no branch sends nothing.
   */
  @Override public void onClick(View view) {
    if (view == tvSpam) {
      showLoading(true);
      RetrofitReportPost requestBody = new RetrofitReportPost(postId, 0);
      // The progress bar stays shown until reportCallback hides it on either outcome.
      ReportDispatcher.reportPost(getApplicationContext(), requestBody, reportCallback);
    } else if (view == tvNotOnTarget) {
      showLoading(true);
      RetrofitReportPost requestBody = new RetrofitReportPost(postId, 1);
      ReportDispatcher.reportPost(getApplicationContext(), requestBody, reportCallback);
    } else if (view == tvOffensive) {
      showLoading(true);
      RetrofitReportPost requestBody = new RetrofitReportPost(postId, 2);
      ReportDispatcher.reportPost(getApplicationContext(), requestBody, reportCallback);
    } else if (view == tvAbusive) {
      showLoading(true);
      RetrofitReportPost requestBody = new RetrofitReportPost(postId, 3);
      ReportDispatcher.reportPost(getApplicationContext(), requestBody, reportCallback);
    }
  }

  /**
   * Created with the activity, but it touches views and userId only when a response comes back.
   */
  private TargetWebCallback<ReportResponse> reportCallback =
      new TargetWebCallback<ReportResponse>() {
        @Override public void targetSuccess(ReportResponse response) {
          showLoading(false);

          // finish() right after startActivity takes this screen off the back stack, so back from
          // the outcome screen skips the reason list.
          Intent intent = new Intent(ReportPostActivity.this, ReportOutcomeActivity.class);
          intent.putExtra(ReportOutcomeActivity.KEY_USER_ID, userId);
          startActivity(intent);
          finish();
        }

        @Override
        public void targetFailure(int errorCode, @Nullable RetrofitError error) {
          showLoading(false);
          // The reason rows stay usable for another attempt; the error details are not read.
          ViewUtils.makeSnackbar(rootView, R.string.report_request_error).show();
        }
      };

  /**
   * GONE also frees the space the bar takes in layout.
   */
  public void showLoading(boolean show) {
    progress.setVisibility(show ? View.VISIBLE : View.GONE);
  }
}
