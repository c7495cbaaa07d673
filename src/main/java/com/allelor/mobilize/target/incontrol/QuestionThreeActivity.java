/*
 * Third question screen. It reads the ControlTestHolder passed in under QUESTIONAIR_HOLDER, adds
 * the third answer, and forwards the holder and the closable flag to QuestionFourActivity, which
 * submits the test. It pushes its own "openScreen" event on each start.
 */
package com.allelor.mobilize.target.incontrol;

import android.content.Intent;
import android.os.Bundle;

import com.allelor.mobilize.target.R;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

public class QuestionThreeActivity extends QuestionActivity  {

    private ControlTestHolder controlTestHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null if the launching intent lacks the extra, and answerClicked would then dereference
        // it.
        controlTestHolder = getIntent().getParcelableExtra(QUESTIONAIR_HOLDER);
    }

    @Override
    int getImageResource() {
        return R.drawable.question_three_image;
    }

    @Override
    int getQuestionResource() {
        return R.string.in_control_question_three;
    }

    @Override
    int[] getAnswers() {
        return new int[]{
                R.string.in_control_q3_a1,
                R.string.in_control_q3_a2,
                R.string.in_control_q3_a3,
                R.string.in_control_q3_a4,
                R.string.in_control_q3_a5,
        };
    }

    @Override
    protected void onStart(){
        super.onStart();
        DataLayer mDataLayer = TagManager.getInstance(this).getDataLayer();
        mDataLayer.push(DataLayer.mapOf(
                "event", "openScreen",
                "screenName", "In Control Q3"
        ));
    }

    @Override
    void answerClicked(int answer) {
        // Only the third choice is set here. The first two arrive already filled, and the fourth
        // is set on the next screen.
        controlTestHolder.questionThreeChoice= answer;
        Intent intent = new Intent(this, QuestionFourActivity.class);
        intent.putExtra(QUESTIONAIR_HOLDER, controlTestHolder );
        // Forwarded so that QuestionFourActivity can choose between offline and regular submission
        // and decide how to handle a failure.
        intent.putExtra(InControlIntroActivity.CLOSEABLE, closable);
        startActivity(intent);
    }

}
