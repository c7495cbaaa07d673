/*
 * Declares a getter and setter for each of eight fields, seven booleans and one Date named
 * updatedAt.
 */
package io.realm;

import java.util.Date;

public interface SocialSettingsRealmProxyInterface {
    public boolean realmGet$allowPeopleToFollowMe();
    public void realmSet$allowPeopleToFollowMe(boolean value);
    public boolean realmGet$shareMyAchievements();
    public void realmSet$shareMyAchievements(boolean value);
    public boolean realmGet$shareMyGoals();
    public void realmSet$shareMyGoals(boolean value);
    public boolean realmGet$shareToSocialMedia();
    public void realmSet$shareToSocialMedia(boolean value);
    public boolean realmGet$shareControlTest();
    public void realmSet$shareControlTest(boolean value);
    public boolean realmGet$shareMyStory();
    public void realmSet$shareMyStory(boolean value);
    public boolean realmGet$suggestPeopleToFollowMe();
    public void realmSet$suggestPeopleToFollowMe(boolean value);
    /**
     * Unlike the boolean pairs, this pair can pass null, since Date is a reference type.
     */
    public Date realmGet$updatedAt();
    public void realmSet$updatedAt(Date value);
}
