/*
 * Second screen of the in-control questionnaire. The base QuestionActivity renders the image,
 * question and five answer strings returned here. A screen view is logged on start. When an answer
 * is tapped, the choice is stored in the holder received from the previous screen, and that holder
 * and the closable flag are passed on to the third question.
 */
package com.allelor.mobilize.target.incontrol;

import android.content.Intent;
import android.os.Bundle;

import com.allelor.mobilize.target.R;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

public class QuestionTwoActivity extends QuestionActivity {
    private ControlTestHolder controlTestHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The holder arrives as a parcel extra from the previous screen, and answerClicked writes
        // into it, so the launching intent must carry it.
        controlTestHolder = getIntent().getParcelableExtra(QUESTIONAIR_HOLDER);
    }

    @Override
    int getImageResource() {
        return R.drawable.question_two_image;
    }

    @Override
    int getQuestionResource() {
        return R.string.in_control_question_two;
    }

    @Override
    int[] getAnswers() {
        return new int[]{
                R.string.in_control_q2_a1,
                R.string.in_control_q2_a2,
                R.string.in_control_q2_a3,
                R.string.in_control_q2_a4,
                R.string.in_control_q2_a5,
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        DataLayer mDataLayer = TagManager.getInstance(this).getDataLayer();
        mDataLayer.push(DataLayer.mapOf("event", "openScreen",
                "screenName", "In Control Q2"));
    }

    @Override
    void answerClicked(int answer) {
        controlTestHolder.questionTwoChoice = answer;

        Intent intent = new Intent(this, QuestionThreeActivity.class);
        intent.putExtra(QUESTIONAIR_HOLDER, controlTestHolder);
        intent.putExtra(InControlIntroActivity.CLOSEABLE, closable);
        startActivity(intent);
    }
}
