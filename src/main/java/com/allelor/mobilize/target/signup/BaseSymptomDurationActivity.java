/*
 * Base screen for choosing how many years a symptom has lasted from a list built on
 * Enums.YEAR_INTERVAL_LIST. Subclasses supply the header image, the header text, the label for the
 * never option and what to do with the chosen value. This class inflates the layout, fills the
 * list and checks on the continue button that a choice was made. The value is read from the list's
 * checked positions, so adapter positions must line up with YEAR_INTERVAL_LIST indices.
 */
package com.allelor.mobilize.target.signup;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.realm.Enums;
import com.allelor.mobilize.target.utils.ViewUtils;

import java.util.Arrays;

public abstract class BaseSymptomDurationActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    protected ListView listView;
    protected Button btnComplete;
    protected RelativeLayout rootView;
    private ImageView imgHeader;
    private TextView tvHeader;
    private ProgressBar progressBar;

    protected YearlyIntervalAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_symptom);
        findViews();
        initViews();
    }

    private void findViews(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        listView = (ListView) findViewById(R.id.listView);
        btnComplete = (Button) findViewById(R.id.btnContinue);
        rootView = (RelativeLayout) findViewById(R.id.rootView);
        imgHeader = (ImageView) findViewById(R.id.imgHeader);
        tvHeader = (TextView) findViewById(R.id.tvHeader);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    /**
     * Available to subclasses; nothing in this class calls it.
     */
    protected void showLoading( boolean show ) {
        progressBar.setVisibility( show ? View.VISIBLE : View.GONE );
    }

    /**
     * Subclasses that override this must call super first, since it creates the adapter and binds
     * the list they then use.
     */
    protected void initViews(){
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The adapter is built on the same array that getInterval indexes, which keeps list
        // positions and interval values aligned.
        adapter = new YearlyIntervalAdapter(Arrays.asList(Enums.YEAR_INTERVAL_LIST), getNeverText());

        listView.setAdapter(adapter);

        btnComplete.setOnClickListener(this);

        imgHeader.setImageResource(getHeaderImage());
        tvHeader.setText(getHeaderText());
    }

    /**
     * Walks every index of YEAR_INTERVAL_LIST and keeps the value at the last checked position, or
     * -1 if none is checked; if positions 0 and 2 were both checked it returns
     * YEAR_INTERVAL_LIST[2].
     */
    public int getInterval(){
        int interval = -1;

        SparseBooleanArray selected = listView.getCheckedItemPositions();
        for( int i=0; i<Enums.YEAR_INTERVAL_LIST.length; i++ )
            if( selected.get(i) )
                interval = Enums.YEAR_INTERVAL_LIST[i];

        return interval;
    }

    @Override
    public void onClick(View v) {
        if( v == btnComplete ) {
            int interval = getInterval();

            // -1 means no row is checked: a snackbar asks for a choice and intervalSelected is not
            // called.
            if( interval == -1 )
                ViewUtils.makeSnackbar(rootView, R.string.please_select_an_option);
            else
                intervalSelected(interval);
        }
    }

    protected abstract int getHeaderImage();
    protected abstract int getHeaderText();
    protected abstract int getNeverText();

    /**
     * Receives a value taken from YEAR_INTERVAL_LIST, never the -1 sentinel.
     */
    protected abstract void intervalSelected( int interval );
}
