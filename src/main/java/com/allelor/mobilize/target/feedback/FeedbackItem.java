/*
 * One question's string resource plus the chosen answer index, which stays -1 until picked.
 */
package com.allelor.mobilize.target.feedback;

import android.support.annotation.StringRes;

public class FeedbackItem {

    @StringRes
    public int question;

    public int answerChoice = -1;

    public FeedbackItem( @StringRes int question) {
        this.question = question;
    }
}
