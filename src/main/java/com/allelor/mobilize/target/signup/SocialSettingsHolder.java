/*
 * Plain holder of seven public boolean sharing and following preferences, each false until
 * assigned, with no methods.
 */
package com.allelor.mobilize.target.signup;

public class SocialSettingsHolder {

    public boolean shareControlTests;

    public boolean shareMyStory;

    public boolean allowPeopleToFollowMe;

    public boolean suggestPeopleToFollow;

    public boolean shareMyGoals;

    public boolean shareMyAchievements;

    public boolean shareToSocialMedia;

}
