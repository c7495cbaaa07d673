/*
 * Declares paired realmGet$/realmSet$ accessors, one pair per stored field, for an attachment
 * record. It holds a string id, a posting date, a download flag and an image URL, plus two
 * RealmList relations: likes to User and comments to Comment.
 */
package io.realm;

import com.allelor.mobilize.target.realm.Comment;
import com.allelor.mobilize.target.realm.User;

import java.util.Date;

public interface AttachmentRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public Date realmGet$posted();
    public void realmSet$posted(Date value);
    public boolean realmGet$downloaded();
    public void realmSet$downloaded(boolean value);
    public String realmGet$imageUrl();
    public void realmSet$imageUrl(String value);
    public RealmList<User> realmGet$likes();
    public void realmSet$likes(RealmList<User> value);
    public RealmList<Comment> realmGet$comments();
    public void realmSet$comments(RealmList<Comment> value);
}
