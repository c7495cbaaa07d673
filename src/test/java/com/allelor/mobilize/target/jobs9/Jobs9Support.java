package com.allelor.mobilize.target.jobs9;

import static org.junit.Assert.assertNotNull;

import com.allelor.mobilize.target.AppTestSupport;
import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.incontrol.QuestionFourActivity;
import com.allelor.mobilize.target.incontrol.QuestionOneActivity;
import com.allelor.mobilize.target.incontrol.QuestionThreeActivity;
import com.allelor.mobilize.target.incontrol.QuestionTwoActivity;
import com.allelor.mobilize.target.signup.SignUpHolder;
import com.allelor.mobilize.target.utils.SharedPreferencesHandler;
import com.allelor.mobilize.target.webservices.SignUpDispatcher;
import com.allelor.mobilize.target.webservices.TargetWebCallback;
import com.allelor.mobilize.target.webservices.retrofitobjects.RegisterPatientResponse;

import org.joda.time.LocalDate;

import retrofit.RetrofitError;

/** Shared steps of the issue 9 tests: a registered patient, and the four question screens. */
abstract class Jobs9Support extends AppTestSupport {

    static final String PASSWORD = "Passw0rdX";

    /** Registers a new e-mail patient at the back end; returns its e-mail. Leaves it logged in. */
    String registerPatient() {
        SignUpHolder h = new SignUpHolder();
        String name = unique("p");
        h.username = name;
        h.firstName = "Ann";
        h.lastName = "Lee";
        h.email = name + "@example.org";
        h.password = PASSWORD;
        h.accountType = 4;
        h.countryCode = "GBR";
        h.postcode = "N1 9GU";
        h.dateOfBirth = new LocalDate(1980, 1, 1);
        h.gender = 1;
        h.shareControlTests = true;
        final String[] outcome = new String[1];
        SignUpDispatcher.registerPatient(context, h, new TargetWebCallback<RegisterPatientResponse>() {
            public void targetSuccess(RegisterPatientResponse r) {
                outcome[0] = "ok";
            }

            public void targetFailure(int code, RetrofitError e) {
                outcome[0] = "failed " + code;
            }
        });
        waitFor("registration", () -> outcome[0] != null);
        assertNotNull(SharedPreferencesHandler.getCurrentUser());
        return h.email;
    }

    /** Answers the four questions with the given buttons (R.id.btnOne..btnFive); returns question four. */
    static QuestionFourActivity answer(QuestionOneActivity one, int a1, int a2, int a3, int a4) {
        one.findViewById(a1).performClick();
        QuestionTwoActivity two = next(one, QuestionTwoActivity.class);
        two.findViewById(a2).performClick();
        QuestionThreeActivity three = next(two, QuestionThreeActivity.class);
        three.findViewById(a3).performClick();
        QuestionFourActivity four = next(three, QuestionFourActivity.class);
        four.findViewById(a4).performClick();
        return four;
    }
}
