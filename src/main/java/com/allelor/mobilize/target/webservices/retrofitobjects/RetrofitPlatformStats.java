/*
 * Holds three platform figures and copies them into the one stored PlatformStats record. The class
 * extends RealmObject and implements RetrofitPlatformStatsRealmProxyInterface. Each public getter
 * and setter goes through the matching realmGet$ or realmSet$ method, which here reads or writes
 * the plain field. toRealmObject takes the first PlatformStats in the Realm, or a new one when
 * there is none, and overwrites its three values.
 */
package com.allelor.mobilize.target.webservices.retrofitobjects;

import com.allelor.mobilize.target.realm.PlatformStats;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RetrofitPlatformStatsRealmProxyInterface;

public class RetrofitPlatformStats extends RealmObject implements RetrofitPlatformStatsRealmProxyInterface {

    private double averageControl;
    private int mostCommonTrigger;
    private int totalUsers;

    public RetrofitPlatformStats() {

    }

    public double getAverageControl() {
        return realmGet$averageControl();
    }

    public void setAverageControl(double averageControl) {
        realmSet$averageControl(averageControl);
    }

    public int getMostCommonTrigger() {
        return realmGet$mostCommonTrigger();
    }

    public void setMostCommonTrigger(int mostCommonTrigger) {
        realmSet$mostCommonTrigger(mostCommonTrigger);
    }

    public int getTotalUsers() {
        return realmGet$totalUsers();
    }

    public void setTotalUsers(int totalUsers) {
        realmSet$totalUsers(totalUsers);
    }

    /**
     * Calls findFirst with no filter, so this updates at most one PlatformStats record. When the
     * Realm holds none, the new object it returns still has to be saved by the caller.
     */
    public PlatformStats toRealmObject(Realm realm) {
        PlatformStats platformStats = realm.where(PlatformStats.class).findFirst();
        if (platformStats == null) {
            platformStats = new PlatformStats();
        }
        platformStats.setAverageControl(realmGet$averageControl());
        platformStats.setMostCommonTrigger(realmGet$mostCommonTrigger());
        platformStats.setTotalUsers(realmGet$totalUsers());
        return platformStats;
    }

    /**
     * Accessor required by the proxy interface; the public getter calls this instead of reading
     * the field itself.
     */
    @Override
    public double realmGet$averageControl() {
        return averageControl;
    }

    @Override
    public void realmSet$averageControl(double averageControl) {
        this.averageControl = averageControl;
    }

    @Override
    public int realmGet$mostCommonTrigger() {
        return mostCommonTrigger;
    }

    @Override
    public void realmSet$mostCommonTrigger(int mostCommonTrigger) {
        this.mostCommonTrigger = mostCommonTrigger;
    }

    @Override
    public int realmGet$totalUsers() {
        return totalUsers;
    }

    @Override
    public void realmSet$totalUsers(int totalUsers) {
        this.totalUsers = totalUsers;
    }

}
