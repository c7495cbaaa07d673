/*
 * Declares the three field accessor pairs the PlatformStats proxy implements, so JSON and copy
 * code reach fields through casts.
 */
package io.realm;

public interface PlatformStatsRealmProxyInterface {
    public double realmGet$averageControl();
    public void realmSet$averageControl(double value);
    public int realmGet$mostCommonTrigger();
    public void realmSet$mostCommonTrigger(int value);
    public int realmGet$totalUsers();
    public void realmSet$totalUsers(int value);
}
