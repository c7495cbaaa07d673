/*
 * Plain value holder for six integer feedback answers, each with a public field plus a getter and
 * setter. It can be filled field by field or from an array of five answers, in which case
 * operatingSystem is fixed at 0. No value is checked or converted.
 */
package com.allelor.mobilize.target.feedback;

public class FeedbackHolder {

    public int wouldYouRecommend;
    public int isAppEasyToUse;
    public int howWasTheExperiance;
    public int qualityOfApplication;
    public int hasTheAppHelpedYou;
    public int operatingSystem;

    public FeedbackHolder(int wouldYouRecommend, int isAppEasyToUse, int howWasTheExperiance, int qualityOfApplication, int hasTheAppHelpedYou, int operatingSystem) {
        this.wouldYouRecommend = wouldYouRecommend;
        this.isAppEasyToUse = isAppEasyToUse;
        this.howWasTheExperiance = howWasTheExperiance;
        this.qualityOfApplication = qualityOfApplication;
        this.hasTheAppHelpedYou = hasTheAppHelpedYou;
        this.operatingSystem = operatingSystem;
    }

    /**
     * Takes answers in a fixed order: index 0 recommend, 1 ease of use, 2 experience, 3 quality, 4
     * helped. The array needs at least five entries, and each entry is unboxed, so a null entry
     * throws NullPointerException.
     */
    public FeedbackHolder(Integer[] answers){
        wouldYouRecommend = answers[0];
        isAppEasyToUse = answers[1];
        howWasTheExperiance = answers[2];
        qualityOfApplication = answers[3];
        hasTheAppHelpedYou = answers[4];
        // Not taken from the array; it stays 0 unless setOperatingSystem is called later.
        operatingSystem = 0;
    }

    public int getWouldYouRecommend() {
        return wouldYouRecommend;
    }

    public void setWouldYouRecommend(int wouldYouRecommend) {
        this.wouldYouRecommend = wouldYouRecommend;
    }

    public int getIsAppEasyToUse() {
        return isAppEasyToUse;
    }

    public void setIsAppEasyToUse(int isAppEasyToUse) {
        this.isAppEasyToUse = isAppEasyToUse;
    }

    public int getHowWasTheExperiance() {
        return howWasTheExperiance;
    }

    public void setHowWasTheExperiance(int howWasTheExperiance) {
        this.howWasTheExperiance = howWasTheExperiance;
    }

    public int getQualityOfApplication() {
        return qualityOfApplication;
    }

    public void setQualityOfApplication(int qualityOfApplication) {
        this.qualityOfApplication = qualityOfApplication;
    }

    public int getHasTheAppHelpedYou() {
        return hasTheAppHelpedYou;
    }

    public void setHasTheAppHelpedYou(int hasTheAppHelpedYou) {
        this.hasTheAppHelpedYou = hasTheAppHelpedYou;
    }

    public int getOperatingSystem() {
        return operatingSystem;
    }

    public void setOperatingSystem(int operatingSystem) {
        this.operatingSystem = operatingSystem;
    }
}
