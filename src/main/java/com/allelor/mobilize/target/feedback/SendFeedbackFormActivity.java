/*
 * FeedbackAdapter is given the same items array that onClick later reads, so whatever answerChoice
 * an item holds at send time is what gets posted. Send copies each answerChoice into an Integer
 * array in question order, wraps it in FeedbackHolder and posts it through FeedbackDispatcher with
 * this activity as callback. While the request runs, the progress bar shows and send is disabled.
 * Success shows a toast and closes the screen; failure re-enables send so the user can retry.
 */
package com.allelor.mobilize.target.feedback;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.utils.ViewUtils;
import com.allelor.mobilize.target.webservices.FeedbackDispatcher;
import com.allelor.mobilize.target.webservices.TargetWebCallback;
import com.allelor.mobilize.target.webservices.retrofitobjects.FeedbackResponse;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import retrofit.RetrofitError;

/**
 * The feedback questionnaire: five questions, each answered from its own option list. Send is
 * refused until every question has an answer; the answers go in the order FeedbackHolder reads
 * them (recommend, easy to use, experience, quality, helped).
 */
public class SendFeedbackFormActivity extends AppCompatActivity implements View.OnClickListener, TargetWebCallback<FeedbackResponse> {

    private View rootView;
    private ListView listView;
    private Button btnSend;
    private ProgressBar progressBar;

    /**
     * Item i fills answers[i], so moving an entry here moves which slot its answer takes in
     * FeedbackHolder.
     */
    private final FeedbackItem[] items = {
            new FeedbackItem(R.string.feedback_question_0),
            new FeedbackItem(R.string.feedback_question_1),
            new FeedbackItem(R.string.feedback_question_2),
            new FeedbackItem(R.string.feedback_question_3),
            new FeedbackItem(R.string.feedback_question_4)
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_feedback_form);

        rootView = findViewById(R.id.rootView);
        listView = (ListView) findViewById(R.id.listView);
        btnSend = (Button) findViewById(R.id.btnSend);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.feedback_form_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Up calls onBackPressed, so it returns to whatever screen opened the form.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        listView.setAdapter(new FeedbackAdapter(items));
        btnSend.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This is pushed on every onStart, so coming back to the form from another screen or app
        // logs it again.
        DataLayer mDataLayer = TagManager.getInstance(this).getDataLayer();
        mDataLayer.push(DataLayer.mapOf("event", "openScreen", "screenName", "Feedback Form"));
    }

    @Override
    public void onClick(View v) {
        if (v == btnSend) {
            Integer[] answers = new Integer[items.length];
            for (int i = 0; i < items.length; i++) {
                // -1 marks an unanswered question. The first one found ends onClick with a
                // snackbar, so nothing is sent and loading never starts. For example, answers to
                // questions 0 to 3 with 4 left blank fill four slots, then stop at i = 4.
                if (items[i].answerChoice == -1) {
                    ViewUtils.makeSnackbar(rootView, R.string.feedback_answer_all).show();
                    return;
                }
                answers[i] = items[i].answerChoice;
            }
            // Send is disabled before the call, so a second tap cannot post the same answers again
            // while the first request is running.
            showLoading(true);
            FeedbackDispatcher.postFeedback(getApplicationContext(), new FeedbackHolder(answers), this);
        }
    }

    private void showLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        btnSend.setEnabled(!loading);
    }

    @Override
    public void targetSuccess(FeedbackResponse response) {
        showLoading(false);
        Toast.makeText(this, R.string.feedback_sent, Toast.LENGTH_LONG).show();
        // finish runs only after success; until then the answers stay on screen.
        finish();
    }

    @Override
    public void targetFailure(int errorCode, @Nullable RetrofitError error) {
        showLoading(false);
        // Every failure shows the same offline message, whatever the errorCode or error.
        ViewUtils.makeSnackbar(rootView, R.string.offline_error).show();
    }
}
