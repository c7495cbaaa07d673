/*
 * Declares the getter and setter pairs for the three RetrofitPlatformStats columns, which the
 * proxy's static helpers use to read and write instances.
 */
package io.realm;

public interface RetrofitPlatformStatsRealmProxyInterface {
    public double realmGet$averageControl();
    public void realmSet$averageControl(double value);
    public int realmGet$mostCommonTrigger();
    public void realmSet$mostCommonTrigger(int value);
    public int realmGet$totalUsers();
    public void realmSet$totalUsers(int value);
}
