/*
 * Runs the swipeable intro. A ViewPager shows the five pages from IntroAdapter, and scroll
 * callbacks drive the page indicator. Each newly selected page has its animation started while the
 * others are reset. A skip link, hidden on the last page, jumps to the patient/physician choice.
 */
package com.allelor.mobilize.target.intro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.customviews.PageIndicatorView;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

public class IntroActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private PageIndicatorView pageIndicator;
    private ViewPager viewPager;
    private IntroAdapter adapter;
    private TextView tvSkip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_intro);

        findViews();
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        DataLayer mDataLayer = TagManager.getInstance(this).getDataLayer();
        mDataLayer.push(DataLayer.mapOf("event", "openScreen",
                "screenName", "Intro Screen"));
    }

    private void findViews() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        pageIndicator = (PageIndicatorView) findViewById(R.id.pageIndicator);
        tvSkip = (TextView) findViewById(R.id.tvSkip);
    }

    private void initViews() {
        adapter = new IntroAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);

        tvSkip.setOnClickListener(this);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        // The indicator gets a fractional position, so it can move smoothly between dots: halfway
        // from page 1 to page 2 gives 1 + 0.5 = 1.5.
        pageIndicator.setProgress(position + positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        adapter.animate(position);

        // With five pages the last index is 4. There the skip link is hidden, since that page has
        // its own get-started button leading to the same screen.
        if (position == adapter.getCount() - 1)
            tvSkip.setVisibility(View.GONE);
        else
            tvSkip.setVisibility(View.VISIBLE);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        if (v == tvSkip) {
            // Skip opens the choice screen without finishing this activity, so back returns to the
            // intro.
            Intent intent = new Intent(this, ContinueAsActivity.class);
            startActivity(intent);
        }
    }
}
