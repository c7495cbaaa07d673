/*
 * Realm model holding three platform-wide figures: an average control value as a double, a most
 * common trigger as an int, and a total user count. It has no primary key, so several stored rows
 * can exist side by side.
 */
package com.allelor.mobilize.target.realm;

import io.realm.RealmObject;

public class PlatformStats extends RealmObject {
    private double averageControl;
    private int mostCommonTrigger;
    private int totalUsers;

    public double getAverageControl() {
        return averageControl;
    }

    public void setAverageControl(double averageControl) {
        this.averageControl = averageControl;
    }

    public int getMostCommonTrigger() {
        return mostCommonTrigger;
    }

    public void setMostCommonTrigger(int mostCommonTrigger) {
        this.mostCommonTrigger = mostCommonTrigger;
    }

    public int getTotalUsers() {
        return totalUsers;
    }

    public void setTotalUsers(int totalUsers) {
        this.totalUsers = totalUsers;
    }
}
