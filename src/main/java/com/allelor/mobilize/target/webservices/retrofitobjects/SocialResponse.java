/*
 * Holds seven public boolean flags for sharing and following settings, read and written directly
 * with no accessors.
 */
package com.allelor.mobilize.target.webservices.retrofitobjects;

public class SocialResponse {
    public boolean AllowPeopleToFollowMe;
    public boolean ShareToSocialMedia;
    public boolean ShareMyStory;
    public boolean ShareControlTests;
    public boolean ShareMyGoals;
    public boolean ShareMyAchievements;
    public boolean SuggestPeopleToFollow;

}
