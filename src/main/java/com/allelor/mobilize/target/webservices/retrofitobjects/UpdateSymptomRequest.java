/*
 * Holds two int answers, howLongHaveYouHadHives and howLongHaveYouHadAngiodema, set through the
 * constructor or setters.
 */
package com.allelor.mobilize.target.webservices.retrofitobjects;

public class UpdateSymptomRequest {
    private int howLongHaveYouHadHives;
    private int howLongHaveYouHadAngiodema;

    public UpdateSymptomRequest(int howLongHaveYouHadHives, int howLongHaveYouHadAngiodema) {
        this.howLongHaveYouHadHives = howLongHaveYouHadHives;
        this.howLongHaveYouHadAngiodema = howLongHaveYouHadAngiodema;
    }

    /**
     * Leaves both values at 0 until the setters fill them; the two-argument constructor sets both
     * at once.
     */
    public UpdateSymptomRequest() {
    }

    public int getHowLongHaveYouHadHives() {
        return howLongHaveYouHadHives;
    }

    public void setHowLongHaveYouHadHives(int howLongHaveYouHadHives) {
        this.howLongHaveYouHadHives = howLongHaveYouHadHives;
    }

    public int getHowLongHaveYouHadAngiodema() {
        return howLongHaveYouHadAngiodema;
    }

    public void setHowLongHaveYouHadAngiodema(int howLongHaveYouHadAngiodema) {
        this.howLongHaveYouHadAngiodema = howLongHaveYouHadAngiodema;
    }
}
