/*
 * Plain data holder for one completed questionnaire: four int answers, an int result and the time
 * it was completed. Its fields match those of RetrofitControlTest, except that the timestamp is
 * called completedAt instead of posted. Unlike that class, it has no conversion to or from any
 * other type. Setters store values without any range check.
 */
package com.allelor.mobilize.target.webservices.retrofitobjects;

import java.util.Date;

public class InControlQuestionnaireData {

    private int physicalSymptom;
    private int qualityOfLife;
    private int treatmentNotEnough;
    private int howInControlAreYou;
    private int result;
    /**
     * Stored by reference: the same Date object is handed out by the getter, so changes to it show
     * through here.
     */
    private Date completedAt;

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

    public Date getCompletedAt() {
        return completedAt;
    }

    public void setCompletedAt(Date completedAt) {
        this.completedAt = completedAt;
    }

}
