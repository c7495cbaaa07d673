/*
 * Declares the accessor pairs through which code reaches a post's fields without knowing the
 * concrete class behind them: lists of attachments, likes and comments, linked author and language
 * objects, and plain type, id, content and posted-date values.
 */
package io.realm;

import com.allelor.mobilize.target.realm.Attachment;
import com.allelor.mobilize.target.realm.Comment;
import com.allelor.mobilize.target.realm.Language;
import com.allelor.mobilize.target.realm.User;

import java.util.Date;

public interface PostRealmProxyInterface {
    /**
     * List fields are exchanged as whole RealmList values, so a setter takes a complete list
     * rather than single items.
     */
    public RealmList<Attachment> realmGet$attachments();
    public void realmSet$attachments(RealmList<Attachment> value);
    public RealmList<User> realmGet$likes();
    public void realmSet$likes(RealmList<User> value);
    public User realmGet$author();
    public void realmSet$author(User value);
    public int realmGet$postType();
    public void realmSet$postType(int value);
    public String realmGet$postId();
    public void realmSet$postId(String value);
    public String realmGet$content();
    public void realmSet$content(String value);
    public Language realmGet$language();
    public void realmSet$language(Language value);
    public Date realmGet$posted();
    public void realmSet$posted(Date value);
    public RealmList<Comment> realmGet$comments();
    public void realmSet$comments(RealmList<Comment> value);
}
