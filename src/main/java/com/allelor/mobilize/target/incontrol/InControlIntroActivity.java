/*
 * Intro screen of the in-control test; its button starts QuestionOneActivity. The boolean
 * CLOSEABLE extra is read from the launching intent and passed on unchanged, so each later screen
 * knows whether the test may be closed. When that flag is set, the toolbar's navigation icon
 * becomes a close icon. An "openScreen" event goes to Tag Manager on each start.
 */
package com.allelor.mobilize.target.incontrol;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.allelor.mobilize.target.R;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

public class InControlIntroActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Shared intent key. The question activities read the same extra through this constant, and it
     * defaults to false when absent.
     */
    public static final String CLOSEABLE = "closable";

    private Button btnBeginQuiz;
    private Toolbar toolbar;
    private boolean closeable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_in_control_intro);

        closeable = getIntent().getBooleanExtra(CLOSEABLE, false);

        findViews();
        initViews();
    }

    private void findViews(){
        toolbar = (Toolbar)findViewById(R.id.toolbar);

        btnBeginQuiz = (Button) findViewById(R.id.btnBeginQuiz);
    }

    private void initViews(){
        setSupportActionBar(toolbar);

        btnBeginQuiz.setOnClickListener(this);

        if(closeable){
            toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        }
        // Set whether or not the screen is closeable, so the navigation button always acts as
        // back; only its icon changes.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    @Override
    protected void onStart(){
        super.onStart();
        // Pushed in onStart, so the event repeats each time the screen becomes visible again, e.g.
        // on returning from the quiz.
        DataLayer mDataLayer = TagManager.getInstance(this).getDataLayer();
        mDataLayer.push(DataLayer.mapOf(
                "event", "openScreen",
                "screenName", "In Control Test Intro Screen"
        ));
    }


    @Override
    public void onClick(View v) {
        if(v == btnBeginQuiz){
            Intent intent = new Intent(this, QuestionOneActivity.class);
            intent.putExtra(CLOSEABLE, closeable);
            startActivity(intent);
        }
    }


}
