/*
 * Follows a successful report and offers to block the user whose id it is given. onCreate opens a
 * Realm instance, requires the KEY_USER_ID extra and loads the matching User. initViews then puts
 * that user's username into the title and explanation texts, and onDestroy closes the same Realm.
 * Tapping the block button shows the progress bar and asks UserDispatcher to block the user id;
 * blockCallback closes the screen on success or shows a snackbar on failure. The Done menu item
 * closes the screen without blocking.
 */
package com.allelor.mobilize.target.community;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.realm.User;
import com.allelor.mobilize.target.utils.RealmHandler;
import com.allelor.mobilize.target.utils.ViewUtils;
import com.allelor.mobilize.target.webservices.TargetWebCallback;
import com.allelor.mobilize.target.webservices.UserDispatcher;
import com.allelor.mobilize.target.webservices.retrofitobjects.ReportResponse;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import io.realm.Realm;

import retrofit.RetrofitError;

public class ReportOutcomeActivity extends AppCompatActivity implements View.OnClickListener {

  /**
   * Set by each of the three report screens when they open this one.
   */
  public static final String KEY_USER_ID = "KEY_USER_ID";

  private Button btnBlock;
  private TextView tvBlockTitle;
  private TextView tvBlockExplanation;
  private ProgressBar progress;

  private Toolbar toolbar;
  private View rootView;
  private String userId;
  /**
   * A Realm-managed record, readable only while realm stays open, which it does until onDestroy.
   */
  private User user;
  private Realm realm;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_report_outcome);

    // Paired with the close in onDestroy, one open per onCreate.
    realm = RealmHandler.getInstance(getApplicationContext());

    userId = getIntent().getStringExtra(KEY_USER_ID);
    // A missing extra throws before any view is built, so the failure shows at launch.
    if (userId == null) throw new RuntimeException(
        "Cannot open ReportOutcomeActivity without passing KEY_USER_ID");
    // findFirst returns the first stored User whose id field equals userId, or null if the local
    // database holds none.
    user = realm.where(User.class).equalTo("id", userId).findFirst();

    findViews();
    initViews();
  }

  @Override protected void onDestroy() {
    super.onDestroy();

    // Any managed object, including user, must not be read after this close.
    realm.close();
  }

  public void findViews() {
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    rootView = findViewById(R.id.rootView);

    tvBlockTitle = (TextView) findViewById(R.id.tvBlockTitle);
    tvBlockExplanation = (TextView) findViewById(R.id.tvBlockExplanation);
    btnBlock = (Button) findViewById(R.id.btnBlock);
    progress = (ProgressBar) findViewById(R.id.progress);
  }

  /**
   * Depends on findViews for the widgets and on onCreate for user.
   */
  public void initViews() {
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBackPressed();
      }
    });

    btnBlock.setOnClickListener(this);

    /* Sentence formatting */
    Resources res = getResources();
    // The username fills the format placeholder in each of the two string resources.
    String formattedTitle = res.getString(R.string.report_block_user, user.getUsername());
    String formattedExplanation = res.getString(R.string.report_block_explanation, user.getUsername());
    tvBlockTitle.setText(formattedTitle);
    tvBlockExplanation.setText(formattedExplanation);
  }

  @Override protected void onStart() {
    super.onStart();

    DataLayer mDataLayer = TagManager.getInstance(this).getDataLayer();
    mDataLayer.push(DataLayer.mapOf("event", "openScreen", "screenName", "Report Final Screen"));
  }

  /**
   * Only btnBlock is registered with this listener; the block request sends the id string, not the
   * User record.
   */
  @Override public void onClick(View view) {
    if (view == btnBlock) {
      showLoading(true);
      UserDispatcher.blockUser(getApplicationContext(), userId, blockCallback);
    }
  }

  /**
   * Returning true makes the inflated menu, which includes the done item, appear.
   */
  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.block_outcome_menu, menu);
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();

    // Done closes without sending a block; every item, Done included, is still passed on to the
    // superclass.
    if (itemId == R.id.done) {
      finish();
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * On success only finish() runs, and the report screen has already finished itself, so the user
   * returns to whatever lay beneath it.
   */
  private TargetWebCallback<ReportResponse> blockCallback =
      new TargetWebCallback<ReportResponse>() {
        @Override public void targetSuccess(ReportResponse response) {
          showLoading(false);
          finish();
        }

        @Override
        public void targetFailure(int errorCode, @Nullable RetrofitError error) {
          // The screen stays open so the user can retry the block or leave with Done.
          showLoading(false);
          ViewUtils.makeSnackbar(rootView, R.string.report_request_error).show();
        }
      };

  public void showLoading(boolean show) {
    progress.setVisibility(show ? View.VISIBLE : View.GONE);
  }
}
