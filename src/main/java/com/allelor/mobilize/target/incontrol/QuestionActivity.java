/*
 * Shared screen for one in-control question. It inflates a common layout and fills the image,
 * question text and five answer buttons from the resources a subclass returns. Each button tap
 * maps to a score value passed to answerClicked, and the subclass decides what to do with it. The
 * closable flag is read from the intent in onCreate before the views are built, so subclass code
 * after super.onCreate can rely on it.
 */
package com.allelor.mobilize.target.incontrol;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allelor.mobilize.target.R;

public abstract class QuestionActivity extends AppCompatActivity implements View.OnClickListener {


    private Toolbar toolbar;
    public RelativeLayout rootView;
    private ImageView imageView;
    private TextView tvQuestion;
    private TextView btnOne, btnTwo, btnThree, btnFour, btnFive;
    private ProgressBar loading;

    /**
     * Intent key under which the ControlTestHolder travels between question screens.
     */
    public static final String QUESTIONAIR_HOLDER = "questionairHolder";

    protected boolean closable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);

        closable = getIntent().getBooleanExtra(InControlIntroActivity.CLOSEABLE, false);
        findViews();
        initViews();
    }

    private void findViews(){
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        imageView = (ImageView) findViewById(R.id.attachmentImageView);
        tvQuestion = (TextView) findViewById(R.id.tvQuestion);
        btnOne = (TextView) findViewById(R.id.btnOne);
        btnTwo = (TextView) findViewById(R.id.btnTwo);
        btnThree = (TextView) findViewById(R.id.btnThree);
        btnFour = (TextView) findViewById(R.id.btnFour);
        btnFive = (TextView) findViewById(R.id.btnFive);
        loading = (ProgressBar) findViewById(R.id.loading);
        rootView = (RelativeLayout) findViewById(R.id.rootView);
    }

    private void initViews(){
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar here only because setSupportActionBar ran on the
        // line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        imageView.setImageResource(getImageResource());
        tvQuestion.setText(getQuestionResource());

        // Must hold at least five string resource ids: entry 0 labels the top button and entry 4
        // the bottom one.
        int [] answers = getAnswers();

        btnOne.setOnClickListener(this);
        btnOne.setText(answers[0]);
        btnTwo.setOnClickListener(this);
        btnTwo.setText(answers[1]);
        btnThree.setOnClickListener(this);
        btnThree.setText(answers[2]);
        btnFour.setOnClickListener(this);
        btnFour.setText(answers[3]);
        btnFive.setOnClickListener(this);
        btnFive.setText(answers[4]);


    }

    protected void showLoading(boolean show){
        loading.setVisibility( show ?  View.VISIBLE :  View.GONE);
    }


    @Override
    public void onClick(View v) {
        // Answer values run opposite to button order. The first button sends 4 and the fifth sends
        // 0, so the first label always yields the highest value.
        if(v== btnOne){
            answerClicked(4);
        }
        else if(v== btnTwo){
            answerClicked(3);
        }
        else if(v==btnThree){
            answerClicked(2);
        }
        else if(v == btnFour){
            answerClicked(1);
        }
        else if (v==btnFive){
            answerClicked(0);
        }

    }


    /**
     * Called from onCreate through initViews, so implementations must not depend on fields a
     * subclass sets after super.onCreate returns.
     */
    abstract int getImageResource();
    abstract int getQuestionResource();
    abstract int [] getAnswers();
    abstract void answerClicked(int answer);
}
