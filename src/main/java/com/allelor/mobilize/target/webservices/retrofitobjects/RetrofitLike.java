/*
 * Adds a role to the follower data and writes it onto the User that the parent class's merge
 * produces.
 */
package com.allelor.mobilize.target.webservices.retrofitobjects;

import com.allelor.mobilize.target.realm.User;

import io.realm.Realm;

/**
 * A user who likes a post, sent like a follower with the user's role added. As with a post's
 * author, the role is always refreshed on the stored user.
 */
public class RetrofitLike extends RetrofitUserInfoFollowData {
    private int role;

    public RetrofitLike() {
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    /**
     * On a stored user this writes to Realm, so a write transaction must be open.
     */
    @Override
    public User toRealmObject(Realm realm) {
        // The parent finds or creates the user and copies the shared fields; only the role is set
        // on top.
        User user = super.toRealmObject(realm);
        user.setUserRole(role);
        return user;
    }
}
