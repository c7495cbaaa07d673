package com.allelor.mobilize.target.realm;

import java.io.Serializable;

/**
 * Opening hours of a clinic on one weekday, as the doc finder lists them. A plain object, not
 * stored in Realm; it travels inside a Physician.
 */
public class OpeningTimes implements Serializable {
    private int weekday;
    private String openingTime;
    private String closingTime;

    public OpeningTimes() { }

    public int getWeekday() {
        return weekday;
    }

    public void setWeekday(int weekday) {
        this.weekday = weekday;
    }

    public String getOpeningTime() {
        return openingTime;
    }

    public void setOpeningTime(String openingTime) {
        this.openingTime = openingTime;
    }

    public String getClosingTime() {
        return closingTime;
    }

    public void setClosingTime(String closingTime) {
        this.closingTime = closingTime;
    }
}
