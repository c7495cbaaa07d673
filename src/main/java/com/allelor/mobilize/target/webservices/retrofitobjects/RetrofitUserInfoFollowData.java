/*
 * Maps another user's id, name, image and score onto the locally stored User. toRealmObject reuses
 * an existing User with the same id. It fills the name and image only on a new one, then adds one
 * control test built from inControlScore if the user has none.
 */
package com.allelor.mobilize.target.webservices.retrofitobjects;

import com.allelor.mobilize.target.realm.ControlTest;
import com.allelor.mobilize.target.realm.User;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.Date;

public class RetrofitUserInfoFollowData {
    private String userId;
    private String displayName;
    private int inControlScore;
    private String profileImageUrl;

    public RetrofitUserInfoFollowData(){}

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getInControlScore() {
        return inControlScore;
    }

    public void setInControlScore(int inControlScore) {
        this.inControlScore = inControlScore;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public User toRealmObject(Realm realm) {
        // An existing record keeps its stored username and image, and these fields are ignored for
        // it.
        User user = realm.where(User.class).equalTo("id", userId).findFirst();
        if (user == null) {
            user = new User();
            user.setId(userId);
            user.setUsername(displayName);
            user.setProfileImageUrl(profileImageUrl);
        }

        // A User found by the query is managed, so changing its tests needs the caller to be
        // inside a Realm write transaction.
        if (user.getControlTests() == null || user.getControlTests().size() == 0) {
            user.setControlTests(new RealmList<>());
            // The test id is userId followed by "online", so "abc" becomes "abconline"; four
            // fields get -1 and the date is now.
            user.getControlTests().add(new ControlTest(userId + "online", -1, -1, -1, -1, inControlScore, new Date()));
        }

        return user;
    }
}
