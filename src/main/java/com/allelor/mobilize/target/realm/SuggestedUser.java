package com.allelor.mobilize.target.realm;

import io.realm.RealmObject;
import io.realm.SuggestedUserRealmProxyInterface;

/**
 * Realm model for one entry of the current user's follow suggestions. The id is assigned locally
 * (RealmHandler.getNextId), not by the server; the user is the suggested person.
 */
public class SuggestedUser extends RealmObject implements SuggestedUserRealmProxyInterface {
    private long id;
    private User user;

    public SuggestedUser() { }

    public SuggestedUser(long id, User user) {
        this.id = id;
        this.user = user;
    }

    public long getId() {
        return realmGet$id();
    }

    public void setId(long id) {
        realmSet$id(id);
    }

    public User getUser() {
        return realmGet$user();
    }

    public void setUser(User user) {
        realmSet$user(user);
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(long value) {
        this.id = value;
    }

    @Override
    public User realmGet$user() {
        return user;
    }

    @Override
    public void realmSet$user(User value) {
        this.user = value;
    }
}
