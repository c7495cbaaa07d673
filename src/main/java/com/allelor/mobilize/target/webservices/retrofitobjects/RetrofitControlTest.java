/*
 * Moves a control test between three forms: a Realm ControlTest, a ControlTestHolder filled from
 * questionnaire choices, and this plain object. One constructor copies a stored ControlTest field
 * by field. The other maps each of the four holder choices through its own Enums table, takes the
 * score from holder.calculateScore() and stamps the current time. toRealmObject copies the six
 * values back into a new ControlTest.
 */
package com.allelor.mobilize.target.webservices.retrofitobjects;

import com.allelor.mobilize.target.incontrol.ControlTestHolder;
import com.allelor.mobilize.target.realm.ControlTest;
import com.allelor.mobilize.target.realm.Enums;

import java.util.Date;

public class RetrofitControlTest {
    private int physicalSymptom;
    private int qualityOfLife;
    private int treatmentNotEnough;
    private int howInControlAreYou;
    private int result;
    /**
     * The stored createdAt when built from a ControlTest; the moment of construction when built
     * from a holder.
     */
    private Date posted;

    public RetrofitControlTest(ControlTest controlTest) {
        physicalSymptom = controlTest.getPhysicalSymptom();
        qualityOfLife = controlTest.getQualityOfLife();
        treatmentNotEnough = controlTest.getTreatmentNotEnough();
        howInControlAreYou = controlTest.getHowInControlAreYou();
        result = controlTest.getResult();
        posted = controlTest.getCreatedAt();
    }

    public RetrofitControlTest(ControlTestHolder holder) {
        // Each question's choice goes through its own Enums table, so the stored value is the
        // looked-up entry, not the raw choice.
        physicalSymptom = Enums.ANSWER_ONE_ENUM.get(holder.questionOneChoice);
        qualityOfLife = Enums.ANSWER_TWO_ENUM.get(holder.questionTwoChoice);
        treatmentNotEnough = Enums.ANSWER_THREE_ENUM.get(holder.questionThreeChoice);
        howInControlAreYou = Enums.ANSWER_FOUR_ENUM.get(holder.questionFourChoice);
        result = holder.calculateScore();
        // Taken at construction, not when the choices were made, so building the object later
        // moves the date.
        posted = new Date();
    }

    public Date getPosted() {
        return posted;
    }

    public void setPosted(Date posted) {
        this.posted = posted;
    }

    public int getPhysicalSymptom() {
        return physicalSymptom;
    }

    public void setPhysicalSymptom(int physicalSymptom) {
        this.physicalSymptom = physicalSymptom;
    }

    public int getQualityOfLife() {
        return qualityOfLife;
    }

    public void setQualityOfLife(int qualityOfLife) {
        this.qualityOfLife = qualityOfLife;
    }

    public int getTreatmentNotEnough() {
        return treatmentNotEnough;
    }

    public void setTreatmentNotEnough(int treatmentNotEnough) {
        this.treatmentNotEnough = treatmentNotEnough;
    }

    public int getHowInControlAreYou() {
        return howInControlAreYou;
    }

    public void setHowInControlAreYou(int howInControlAreYou) {
        this.howInControlAreYou = howInControlAreYou;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * Builds a fresh ControlTest on each call, with no id set and no Realm lookup, so storing it
     * is left to the caller. The Date is passed on as the same reference.
     */
    public ControlTest toRealmObject() {
        ControlTest controlTest = new ControlTest();
        controlTest.setPhysicalSymptom(physicalSymptom);
        controlTest.setQualityOfLife(qualityOfLife);
        controlTest.setTreatmentNotEnough(treatmentNotEnough);
        controlTest.setHowInControlAreYou(howInControlAreYou);
        controlTest.setResult(result);
        controlTest.setCreatedAt(posted);
        return controlTest;
    }

}
