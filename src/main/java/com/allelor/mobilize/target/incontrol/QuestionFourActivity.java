/*
 * Last question screen. It records the fourth answer into the ControlTestHolder received from the
 * previous screen and submits the whole test through ControlTestDispatcher: closable runs use
 * submitTestOffline, other runs use submitTest, and both report to controlTestCallback. On
 * success, ResultActivity gets the score and the percentage of people in the same category. On
 * failure, a closable run still shows the score, while other runs show a snackbar and stay here. A
 * Realm instance is opened in onCreate and closed in onDestroy.
 */
package com.allelor.mobilize.target.incontrol;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.utils.RealmHandler;
import com.allelor.mobilize.target.utils.ViewUtils;
import com.allelor.mobilize.target.webservices.ControlTestDispatcher;
import com.allelor.mobilize.target.webservices.TargetWebCallback;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitControlTest;
import com.allelor.mobilize.target.webservices.retrofitobjects.SubmitTestResponse;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import io.realm.Realm;

import retrofit.RetrofitError;

public class QuestionFourActivity extends QuestionActivity  {

    private ControlTestHolder controlTestHolder;
    private Realm realm;

    private TargetWebCallback<SubmitTestResponse> controlTestCallback =  new TargetWebCallback<SubmitTestResponse>() {
        @Override
        public void targetSuccess(SubmitTestResponse submitTestResponse) {
            Intent intent = new Intent(QuestionFourActivity.this, ResultActivity.class);
            intent.putExtra(ResultActivity.RESULT , controlTestHolder.calculateScore());
            // The response value is treated as a fraction and turned into a whole percent, e.g.
            // 0.237 becomes 23.7 and rounds to 24.
            intent.putExtra(ResultActivity.PEOPLE_IN_CATEGORY, (int)Math.round(submitTestResponse.getPeopleInCategory()*100));
            intent.putExtra(InControlIntroActivity.CLOSEABLE, closable);
            startActivity(intent);
            showLoading(false);
        }

        @Override
        public void targetFailure(int errorCode, @Nullable RetrofitError error) {
            showLoading(false);
            if(closable){
                // With no server response there is no category share, so this intent carries only
                // the score and the flag.
                Intent intent = new Intent(QuestionFourActivity.this, ResultActivity.class);
                intent.putExtra(ResultActivity.RESULT , controlTestHolder.calculateScore());
                intent.putExtra(InControlIntroActivity.CLOSEABLE, closable);
                startActivity(intent);
            }
            else {
                ViewUtils.makeSnackbar(rootView, R.string.control_test_error_submitting).show();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null if the launching intent lacks the holder, and answerClicked would then throw.
        // QuestionThreeActivity always adds it.
        controlTestHolder = getIntent().getParcelableExtra(QUESTIONAIR_HOLDER);
        realm = RealmHandler.getInstance(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
    }

    @Override
    int getImageResource() {
        return R.drawable.question_four_image;
    }

    @Override
    int getQuestionResource() {
        return R.string.in_control_question_four;
    }

    @Override
    int[] getAnswers() {
        return new int[]{
                R.string.in_control_q4_a1,
                R.string.in_control_q4_a2,
                R.string.in_control_q4_a3,
                R.string.in_control_q4_a4,
                R.string.in_control_q4_a5,
        };
    }

    @Override
    protected void onStart(){
        super.onStart();
        DataLayer mDataLayer = TagManager.getInstance(this).getDataLayer();
        mDataLayer.push(DataLayer.mapOf(
                "event", "openScreen",
                "screenName", "In Control Q4"
        ));
    }

    @Override
    void answerClicked(int answer) {
        // The spinner stays up until one of the callbacks hides it.
        showLoading(true);
        // This holder is this activity's own unparceled copy, so the change does not reach earlier
        // screens.
        controlTestHolder.questionFourChoice = answer;
        if(closable){
            ControlTestDispatcher.submitTestOffline(this, new RetrofitControlTest(controlTestHolder), true, controlTestCallback);
        }
        else {
            ControlTestDispatcher.submitTest(this, new RetrofitControlTest(controlTestHolder), controlTestCallback);
        }
    }

}
