/*
 * Two-page introduction to the app's social features with an opt-in choice. The pager shows images
 * through TargetSocialWorldAdapter, while the title and body below are swapped from parallel
 * arrays on each page change. Opt In continues to SocialSettingsActivity, and Not Now shows a
 * TargetDialog. The dialog's button callback registers the patient directly from the stored
 * sign-up holder, then opens RegistrationCompleteActivity on success or shows a snackbar on
 * failure.
 */
package com.allelor.mobilize.target.signup;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.customviews.PageIndicatorView;
import com.allelor.mobilize.target.utils.SharedPreferencesHandler;
import com.allelor.mobilize.target.utils.TargetDialog;
import com.allelor.mobilize.target.utils.ViewUtils;
import com.allelor.mobilize.target.webservices.SignUpDispatcher;
import com.allelor.mobilize.target.webservices.TargetWebCallback;
import com.allelor.mobilize.target.webservices.retrofitobjects.RegisterPatientResponse;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import retrofit.RetrofitError;

public class TargetSocialWorldActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, TargetDialog.OnTargetDialogListener, TargetWebCallback<RegisterPatientResponse> {

    private Toolbar toolbar;
    private ViewPager viewPager;
    private TextView tvTitle;
    private TextView tvContent;
    private PageIndicatorView pageIndicator;
    private TextView btnNotNow;
    private Button btnOptIn;
    private TargetSocialWorldAdapter adapter;
    /**
     * titleStrings, contentStrings and images are indexed by the same page position, so all three
     * must keep the same length; images also sets the page count.
     */
    private Integer[] titleStrings = new Integer[]{R.string.target_social_title_1, R.string.target_social_title_2};
    private Integer[] contentStrings = new Integer[]{R.string.target_social_content_1, R.string.target_social_content_2};
    private Integer[] images = new Integer[]{R.drawable.target_social_screen_1, R.drawable.target_social_screen_2};
    private ProgressBar loading;
    private RelativeLayout rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_target_social_world);
        findViews();
        initViews();
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvContent = (TextView) findViewById(R.id.tvContent);
        pageIndicator = (PageIndicatorView) findViewById(R.id.pageIndicator);
        btnNotNow = (TextView) findViewById(R.id.btnNotNow);
        btnOptIn = (Button) findViewById(R.id.btnOptIn);
        loading = (ProgressBar) findViewById(R.id.loading);
        rootView = (RelativeLayout) findViewById(R.id.rootView);
    }

    private void initViews() {
        setSupportActionBar(toolbar);
        viewPager.addOnPageChangeListener(this);
        pageIndicator.setViewPager(viewPager);
        adapter = new TargetSocialWorldAdapter(getSupportFragmentManager(), images);
        viewPager.setAdapter(adapter);
        btnNotNow.setOnClickListener(this);
        btnOptIn.setOnClickListener(this);
        // Fills in page 0's text directly, since the listener reports page changes rather than the
        // starting page.
        onPageSelected(0);
    }

    /**
     * Required by OnPageChangeListener; scroll progress needs no handling here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        tvTitle.setText(titleStrings[position]);
        tvContent.setText(contentStrings[position]);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void showLoading(boolean show) {
        loading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if(v == btnOptIn) {
            Intent intent = new Intent(this, SocialSettingsActivity.class);
            startActivity(intent);
        }else if(v == btnNotNow) {
            // The dialog is shown under the tag targetDialog; this activity implements
            // OnTargetDialogListener, whose onButtonClicked starts registration.
            TargetDialog.newInstance(getString(R.string.target_social_message), getString(R.string.target_social_ok)).show(getSupportFragmentManager(), "targetDialog");
        }
    }

    @Override
    public void onButtonClicked() {
        showLoading(true);
        SignUpDispatcher.registerPatient(this, SharedPreferencesHandler.getSignUpHolder(), this);
    }

    @Override
    public void targetSuccess(RegisterPatientResponse registerPatientResponse) {
        showLoading(false);
        // Unlike the opt-in path, no country user list is fetched, so the completion screen gets
        // no LOCATION_LIST extra.
        Intent intent = new Intent(this, RegistrationCompleteActivity.class);
        startActivity(intent);
    }

    @Override
    public void targetFailure(int errorCode, @Nullable RetrofitError error) {
        // Hides the spinner and shows a generic error, leaving both buttons usable again.
        showLoading(false);
        ViewUtils.makeSnackbar(rootView, R.string.something_went_wrong).show();
    }

    @Override protected void onStart()
    {
        super.onStart();

        // Pushes a Tag Manager openScreen event on every start.
        DataLayer mDataLayer = TagManager.getInstance(this).getDataLayer();

        mDataLayer.push(DataLayer.mapOf(
                "event", "openScreen",
                "screenName", "Target Social World"));
    }
}
