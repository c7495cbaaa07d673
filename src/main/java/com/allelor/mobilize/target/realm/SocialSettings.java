/*
 * Stores seven boolean sharing and following switches plus an update time as a Realm object with
 * no primary key. Each is-getter and setter forwards to the realmGet$/realmSet$ pair of
 * SocialSettingsRealmProxyInterface, which here reads or writes the field itself. A proxy override
 * of that pair therefore sees every access made through the public methods.
 */
package com.allelor.mobilize.target.realm;

import io.realm.RealmObject;
import io.realm.SocialSettingsRealmProxyInterface;

import java.util.Date;

public class SocialSettings extends RealmObject implements SocialSettingsRealmProxyInterface {
    /**
     * Java defaults each flag to false, so an object built with the empty constructor has every
     * share and follow option off.
     */
    private boolean shareControlTest;
    private boolean shareMyStory;
    private boolean shareMyGoals;
    private boolean shareMyAchievements;
    private boolean shareToSocialMedia;
    private boolean allowPeopleToFollowMe;
    private boolean suggestPeopleToFollowMe;

    /**
     * Nothing here updates this time when a flag changes; it takes a value only from the
     * constructor or setUpdatedAt, so toggling a switch through its setter leaves the old time in
     * place.
     */
    private Date updatedAt;

    /**
     * Leaves updatedAt null and all seven flags false.
     */
    public SocialSettings() { }

    /**
     * Parameter order differs from field order: updatedAt comes seventh, between
     * allowPeopleToFollowMe and suggestPeopleToFollowMe. So new SocialSettings(true, true, false,
     * false, false, true, now, false) sets allowPeopleToFollowMe true and suggestPeopleToFollowMe
     * false. Since the flags are all boolean, swapping two of them still compiles and quietly sets
     * the wrong switch.
     */
    public SocialSettings(boolean shareControlTest,
                          boolean shareMyStory,
                          boolean shareMyGoals,
                          boolean shareMyAchievements,
                          boolean shareToSocialMedia,
                          boolean allowPeopleToFollowMe,
                          Date updatedAt,
                          boolean suggestPeopleToFollowMe) {
        this.shareControlTest     = shareControlTest;
        this.shareMyStory         = shareMyStory;
        this.shareMyGoals         = shareMyGoals;
        this.shareMyAchievements  = shareMyAchievements;
        this.shareToSocialMedia   = shareToSocialMedia;
        this.allowPeopleToFollowMe= allowPeopleToFollowMe;
        this.suggestPeopleToFollowMe = suggestPeopleToFollowMe;
        this.updatedAt            = updatedAt;
    }

    /**
     * Boolean getters use the is prefix and read through realmGet$, so whatever an override of
     * that method returns is what callers see.
     */
    public boolean isShareControlTest() {
        return realmGet$shareControlTest();
    }

    public void setShareControlTest(boolean shareControlTest) {
        realmSet$shareControlTest(shareControlTest);
    }

    public boolean isShareMyStory() {
        return realmGet$shareMyStory();
    }

    public void setShareMyStory(boolean shareMyStory) {
        realmSet$shareMyStory(shareMyStory);
    }

    public boolean isShareMyGoals() {
        return realmGet$shareMyGoals();
    }

    public void setShareMyGoals(boolean shareMyGoals) {
        realmSet$shareMyGoals(shareMyGoals);
    }

    public boolean isShareMyAchievements() {
        return realmGet$shareMyAchievements();
    }

    public void setShareMyAchievements(boolean shareMyAchievements) {
        realmSet$shareMyAchievements(shareMyAchievements);
    }

    public boolean isShareToSocialMedia() {
        return realmGet$shareToSocialMedia();
    }

    public void setShareToSocialMedia(boolean shareToSocialMedia) {
        realmSet$shareToSocialMedia(shareToSocialMedia);
    }

    public boolean isAllowPeopleToFollowMe() {
        return realmGet$allowPeopleToFollowMe();
    }

    public void setAllowPeopleToFollowMe(boolean allowPeopleToFollowMe) {
        realmSet$allowPeopleToFollowMe(allowPeopleToFollowMe);
    }

    /**
     * updatedAt is the only non-boolean field, and it may come back null for objects built with
     * the empty constructor.
     */
    public Date getUpdatedAt() {
        return realmGet$updatedAt();
    }

    public void setUpdatedAt(Date updatedAt) {
        realmSet$updatedAt(updatedAt);
    }

    public boolean isSuggestPeopleToFollowMe() {
        return realmGet$suggestPeopleToFollowMe();
    }

    public void setSuggestPeopleToFollowMe(boolean suggestPeopleToFollowMe) {
        realmSet$suggestPeopleToFollowMe(suggestPeopleToFollowMe);
    }

    /**
     * After construction these proxy methods are the only code that reads or writes the fields,
     * and every public getter and setter above calls one of them.
     */
    @Override
    public boolean realmGet$allowPeopleToFollowMe() {
        return allowPeopleToFollowMe;
    }

    @Override
    public boolean realmGet$shareControlTest() {
        return shareControlTest;
    }

    @Override
    public boolean realmGet$shareMyAchievements() {
        return shareMyAchievements;
    }

    @Override
    public boolean realmGet$shareMyGoals() {
        return shareMyGoals;
    }

    @Override
    public boolean realmGet$shareMyStory() {
        return shareMyStory;
    }

    @Override
    public boolean realmGet$shareToSocialMedia() {
        return shareToSocialMedia;
    }

    @Override
    public boolean realmGet$suggestPeopleToFollowMe() {
        return suggestPeopleToFollowMe;
    }

    @Override
    public Date realmGet$updatedAt() {
        return updatedAt;
    }

    @Override
    public void realmSet$allowPeopleToFollowMe(boolean allowPeopleToFollowMe) {
        this.allowPeopleToFollowMe = allowPeopleToFollowMe;
    }

    @Override
    public void realmSet$shareControlTest(boolean shareControlTest) {
        this.shareControlTest = shareControlTest;
    }

    @Override
    public void realmSet$shareMyAchievements(boolean shareMyAchievements) {
        this.shareMyAchievements = shareMyAchievements;
    }

    @Override
    public void realmSet$shareMyGoals(boolean shareMyGoals) {
        this.shareMyGoals = shareMyGoals;
    }

    @Override
    public void realmSet$shareMyStory(boolean shareMyStory) {
        this.shareMyStory = shareMyStory;
    }

    @Override
    public void realmSet$shareToSocialMedia(boolean shareToSocialMedia) {
        this.shareToSocialMedia = shareToSocialMedia;
    }

    @Override
    public void realmSet$suggestPeopleToFollowMe(boolean suggestPeopleToFollowMe) {
        this.suggestPeopleToFollowMe = suggestPeopleToFollowMe;
    }

    @Override
    public void realmSet$updatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }
}
