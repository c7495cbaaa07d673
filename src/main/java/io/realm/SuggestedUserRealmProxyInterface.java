/*
 * Declares accessors for a long id and a linked User.
 */
package io.realm;

import com.allelor.mobilize.target.realm.User;

public interface SuggestedUserRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public User realmGet$user();
    public void realmSet$user(User value);
}
