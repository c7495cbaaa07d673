/*
 * Base screen for single-image tutorials. It loads one layout and shows the image a subclass names
 * through getDrawableRes. On the Continue button it calls the subclass's dismissed hook and then
 * finishes. Subclasses supply only the drawable and what to record on dismissal.
 */
package com.allelor.mobilize.target.tutorial;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.allelor.mobilize.target.R;

public abstract class TutorialBaseActivity extends AppCompatActivity implements View.OnClickListener
{
    private Button btnContinue;
    private ImageView imageView;

    @DrawableRes
    protected abstract int getDrawableRes();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial_base);

        // Views must be looked up first, because initViews uses both fields.
        findViews();
        initViews();
    }

    private void findViews()
    {
        btnContinue = (Button) findViewById(R.id.btnContinue);
        imageView = (ImageView) findViewById(R.id.attachmentImageView);
    }

    private void initViews()
    {
        btnContinue.setOnClickListener(this);
        imageView.setImageResource(getDrawableRes());
    }

    @Override
    public void onClick(View v)
    {
        // Only the Continue button is handled here, and clicks on any other view are ignored.
        if (v == btnContinue)
        {
            dismissed();
            finish();
        }
    }

    protected abstract void dismissed();
}
