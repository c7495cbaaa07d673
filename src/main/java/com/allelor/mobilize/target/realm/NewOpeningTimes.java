/*
 * Realm model for one opening-hours entry: a string id used as primary key, opening and closing
 * times kept as strings, and a weekday number. NewPhysician and PhysicianData both hold lists of
 * it.
 */
package com.allelor.mobilize.target.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class NewOpeningTimes extends RealmObject {


    @PrimaryKey
    private String id;

    private String openingTime;
    private String closingTime;
    private int weekday;

    /**
     * Sets every field at once. The id must be unique among stored entries because it is the
     * primary key.
     */
    public NewOpeningTimes(String id, String openingTime, String closingTime, int weekday) {
        this.id = id;
        this.openingTime = openingTime;
        this.closingTime = closingTime;
        this.weekday = weekday;
    }

    /**
     * Empty constructor that Realm needs to create instances itself.
     */
    public NewOpeningTimes() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public int getWeekday() {
        return weekday;
    }

    public void setWeekday(int weekday) {
        this.weekday = weekday;
    }
}
