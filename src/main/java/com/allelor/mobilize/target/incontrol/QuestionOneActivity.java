/*
 * First question screen. It starts a fresh ControlTestHolder, stores the first answer in it and
 * passes it, with the closable flag, to QuestionTwoActivity. Because the holder travels as a
 * Parcelable extra, each later screen works on its own copy.
 */
package com.allelor.mobilize.target.incontrol;

import android.content.Intent;
import android.os.Bundle;

import com.allelor.mobilize.target.R;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

public class QuestionOneActivity extends QuestionActivity {

    private ControlTestHolder controlTestHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created anew on every onCreate, so a recreated screen starts with no answers stored.
        controlTestHolder = new ControlTestHolder();
    }

    @Override
    int getImageResource() {
        return R.drawable.question_one_image;
    }

    @Override
    int getQuestionResource() {
        return R.string.in_control_question_one;
    }

    @Override
    int[] getAnswers() {
        return new int[]{
                R.string.in_control_q1_a1,
                R.string.in_control_q1_a2,
                R.string.in_control_q1_a3,
                R.string.in_control_q1_a4,
                R.string.in_control_q1_a5,
        };
    }

    @Override
    protected void onStart(){
        super.onStart();
        DataLayer mDataLayer = TagManager.getInstance(this).getDataLayer();
        mDataLayer.push(DataLayer.mapOf(
                "event", "openScreen",
                "screenName", "In Control Q1"
        ));
    }

    @Override
    void answerClicked(int answer) {
        controlTestHolder.questionOneChoice = answer;
        Intent intent = new Intent(this, QuestionTwoActivity.class);
        intent.putExtra(QUESTIONAIR_HOLDER, controlTestHolder );
        intent.putExtra(InControlIntroActivity.CLOSEABLE, closable);
        // This screen is not finished, so it stays on the back stack and going back returns here;
        // each tap starts another QuestionTwoActivity.
        startActivity(intent);
    }
}
