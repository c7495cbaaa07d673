/*
 * Lets the user pick one of four reasons for flagging a comment and sends that choice to the
 * server. onCreate reads the comment id and a user id from the launching Intent. It then calls
 * findViews to bind the widgets and initViews to wire the toolbar and the four choice rows, so
 * findViews must run first. A tap shows the progress bar and passes a request body, built from the
 * comment id and a reason code, to ReportDispatcher, which answers through reportCallback. On
 * success the screen opens ReportOutcomeActivity with the user id and closes itself; on failure it
 * hides the progress bar and shows a snackbar.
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
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitReportPostComment;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import retrofit.RetrofitError;

public class ReportCommentActivity extends AppCompatActivity implements View.OnClickListener {

  /**
   * Intent extra keys read in onCreate; the comment id is reported, while the user id is only
   * passed on to ReportOutcomeActivity.
   */
  public static final String KEY_COMMENT_ID = "KEY_COMMENT_ID";
  public static final String KEY_USER_ID = "KEY_USER_ID";

  /**
   * Both stay null if the launching Intent lacks the extra; nothing here checks them.
   */
  private String commentId;
  private String userId;

  private Toolbar toolbar;
  /**
   * Anchor view for the failure snackbar.
   */
  private View rootView;

  private TextView tvSpam;
  private TextView tvNotOnTarget;
  private TextView tvOffensive;
  private TextView tvAbusive;
  private ProgressBar progress;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_report_post_comment);

    commentId = getIntent().getStringExtra(KEY_COMMENT_ID);
    userId = getIntent().getStringExtra(KEY_USER_ID);

    findViews();
    initViews();
  }

  /**
   * Must run after setContentView in onCreate, because findViewById searches the layout set there.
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
   * Depends on findViews having filled the fields. The toolbar becomes the action bar so the up
   * arrow shows, and its click goes through onBackPressed, the same path as the system back
   * button. All four rows share this activity as listener, so onClick must tell them apart.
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
   * Rows are matched by identity against the exact views bound in findViews, and the branches
   * differ only in the reason code: tvSpam sends 0, tvNotOnTarget 1, tvOffensive 2, tvAbusive 3.
   * For example, tapping tvOffensive sends RetrofitReportPostComment(commentId, 2). Any other view
   * matches no branch and sends nothing.
   */
  @Override public void onClick(View view) {
    if (view == tvSpam) {
      showLoading(true);
      RetrofitReportPostComment requestBody = new RetrofitReportPostComment(commentId, 0);
      // The progress bar stays visible until one of reportCallback's two methods hides it.
      ReportDispatcher.reportPostComment(getApplicationContext(), requestBody, reportCallback);
    } else if (view == tvNotOnTarget) {
      showLoading(true);
      RetrofitReportPostComment requestBody = new RetrofitReportPostComment(commentId, 1);
      ReportDispatcher.reportPostComment(getApplicationContext(), requestBody, reportCallback);
    } else if (view == tvOffensive) {
      showLoading(true);
      RetrofitReportPostComment requestBody = new RetrofitReportPostComment(commentId, 2);
      ReportDispatcher.reportPostComment(getApplicationContext(), requestBody, reportCallback);
    } else if (view == tvAbusive) {
      showLoading(true);
      RetrofitReportPostComment requestBody = new RetrofitReportPostComment(commentId, 3);
      ReportDispatcher.reportPostComment(getApplicationContext(), requestBody, reportCallback);
    }
  }

  /**
   * Runs on every start, not only the first, so returning to this screen from the background
   * pushes another openScreen event.
   */
  @Override protected void onStart() {
    super.onStart();

    DataLayer mDataLayer = TagManager.getInstance(this).getDataLayer();
    mDataLayer.push(DataLayer.mapOf("event", "openScreen", "screenName", "Report Comment"));
  }

  /**
   * Created with the activity, before onCreate, but its methods only touch views and userId once a
   * response arrives.
   */
  private TargetWebCallback<ReportResponse> reportCallback =
      new TargetWebCallback<ReportResponse>() {
        @Override public void targetSuccess(ReportResponse response) {
          showLoading(false);

          // The outcome screen needs the user id to offer blocking. finish() removes this screen,
          // so pressing back there skips the reason list.
          Intent intent = new Intent(ReportCommentActivity.this, ReportOutcomeActivity.class);
          intent.putExtra(ReportOutcomeActivity.KEY_USER_ID, userId);
          startActivity(intent);
          finish();
        }

        @Override
        public void targetFailure(int errorCode, @Nullable RetrofitError error) {
          showLoading(false);
          // The screen stays open so another reason can be picked; errorCode and error are not
          // used.
          ViewUtils.makeSnackbar(rootView, R.string.report_request_error).show();
        }
      };

  /**
   * GONE, unlike INVISIBLE, also removes the bar from layout.
   */
  public void showLoading(boolean show) {
    progress.setVisibility(show ? View.VISIBLE : View.GONE);
  }
}
