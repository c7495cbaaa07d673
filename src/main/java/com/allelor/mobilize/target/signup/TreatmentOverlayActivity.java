/*
 * Shows the overlay layout and closes when tapped. The root layout and the button each get this
 * activity as their listener. A clickable button consumes its own taps instead of passing them to
 * the root, so each view needs the listener, and both paths call finish.
 */
package com.allelor.mobilize.target.signup;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.allelor.mobilize.target.R;

/**
 * Hint shown over TreatmentActivity each time it is created: treatments are added with the add
 * button of its toolbar. A tap anywhere, or on the button, closes it.
 */
public class TreatmentOverlayActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout rootView;
    private Button btnGotIt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_treatment_overlay);

        rootView = (RelativeLayout) findViewById(R.id.rootView);
        btnGotIt = (Button) findViewById(R.id.btnGotIt);

        // A tap anywhere outside the button reaches the root layout and closes the overlay.
        rootView.setOnClickListener(this);
        btnGotIt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == rootView || v == btnGotIt) {
            finish();
        }
    }
}
