/*
 * Declares getter/setter pairs for a comment record: string id, text content, posting date, a
 * single User reference, and a RealmList of User likes.
 */
package io.realm;

import com.allelor.mobilize.target.realm.User;

import java.util.Date;

public interface CommentRealmProxyInterface {
    public String realmGet$commentId();
    public void realmSet$commentId(String value);
    public String realmGet$content();
    public void realmSet$content(String value);
    public Date realmGet$posted();
    public void realmSet$posted(Date value);
    public User realmGet$user();
    public void realmSet$user(User value);
    public RealmList<User> realmGet$likes();
    public void realmSet$likes(RealmList<User> value);
}
