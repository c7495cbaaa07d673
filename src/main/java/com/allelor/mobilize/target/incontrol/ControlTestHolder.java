/*
 * Carries the four answer choices of the in-control test from screen to screen as a Parcelable and
 * turns them into a total score. Each choice holds the value that QuestionActivity passes to
 * answerClicked, from 0 to 4.
 */
package com.allelor.mobilize.target.incontrol;

import android.os.Parcel;
import android.os.Parcelable;

import com.allelor.mobilize.target.realm.Enums;

public class ControlTestHolder implements Parcelable{

    public int questionOneChoice;
    public int questionTwoChoice;
    public int questionThreeChoice;
    public int questionFourChoice;

    public ControlTestHolder() {
    }

    /**
     * Adds the Enums.ANSWER_SCORE entry for each of the four choices. A field that was never set
     * stays 0 and is looked up as choice 0.
     */
    public int calculateScore(){
        int score = 0;
        score += Enums.ANSWER_SCORE.get(questionOneChoice);
        score += Enums.ANSWER_SCORE.get(questionTwoChoice);
        score += Enums.ANSWER_SCORE.get(questionThreeChoice);
        score += Enums.ANSWER_SCORE.get(questionFourChoice);
        return score ;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor, because the
        // fields are read back by position.
        dest.writeInt(this.questionOneChoice);
        dest.writeInt(this.questionTwoChoice);
        dest.writeInt(this.questionThreeChoice);
        dest.writeInt(this.questionFourChoice);
    }

    protected ControlTestHolder(Parcel in) {
        this.questionOneChoice = in.readInt();
        this.questionTwoChoice = in.readInt();
        this.questionThreeChoice = in.readInt();
        this.questionFourChoice = in.readInt();
    }

    public static final Parcelable.Creator<ControlTestHolder> CREATOR = new Parcelable.Creator<ControlTestHolder>() {
        @Override
        public ControlTestHolder createFromParcel(Parcel source) {
            return new ControlTestHolder(source);
        }

        @Override
        public ControlTestHolder[] newArray(int size) {
            return new ControlTestHolder[size];
        }
    };
}
