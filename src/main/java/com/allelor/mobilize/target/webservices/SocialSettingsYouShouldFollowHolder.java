/*
 * Holds one boolean, suggestPeopleToFollow, set by the constructor and read or changed through its
 * getter and setter.
 */
package com.allelor.mobilize.target.webservices;

public class SocialSettingsYouShouldFollowHolder {

    private boolean suggestPeopleToFollow;

    public SocialSettingsYouShouldFollowHolder(boolean suggestPeopleToFollow) {
        this.suggestPeopleToFollow = suggestPeopleToFollow;
    }

    public boolean isSuggestPeopleToFollow() {
        return suggestPeopleToFollow;
    }

    public void setSuggestPeopleToFollow(boolean suggestPeopleToFollow) {
        this.suggestPeopleToFollow = suggestPeopleToFollow;
    }
}
