/*
 * Realm model for a comment with an author, text content, posted date and a list of users who
 * liked it, keyed by commentId. Public getters and setters go through the
 * CommentRealmProxyInterface accessors, which read and write the plain fields here.
 */
package com.allelor.mobilize.target.realm;

import io.realm.CommentRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class Comment extends RealmObject implements CommentRealmProxyInterface {
    /**
     * Primary key; an upsert with an equal commentId replaces the stored comment.
     */
    @PrimaryKey
    private String commentId;
    /**
     * Link to the author's User object rather than a copied id.
     */
    private User user;
    private String content;
    private Date posted;
    private RealmList<User> likes;

    /**
     * Leaves commentId and likes unset, so the id has to be assigned with setCommentId afterwards.
     */
    public Comment(User user, String content, Date posted) {
        this.user = user;
        this.content = content;
        this.posted = posted;
    }

    /**
     * No-argument constructor for Realm to create instances.
     */
    public Comment() {
    }

    public String getCommentId() {
        return realmGet$commentId();
    }

    public void setCommentId(String commentId) {
        realmSet$commentId(commentId);
    }

    /**
     * Returns whatever realmGet$user yields, so the User type keeps the link to a full object.
     */
    public User getUser() {
        return realmGet$user();
    }

    public void setUser(User user) {
        realmSet$user(user);
    }

    public String getContent() {
        return realmGet$content();
    }

    public void setContent(String content) {
        realmSet$content(content);
    }

    public Date getPosted() {
        return realmGet$posted();
    }

    public void setPosted(Date posted) {
        realmSet$posted(posted);
    }

    /**
     * Null on an instance built with either constructor until setLikes assigns a list.
     */
    public RealmList<User> getLikes() {
        return realmGet$likes();
    }

    public void setLikes(RealmList<User> likes) {
        realmSet$likes(likes);
    }

    @Override
    public String realmGet$commentId() {
        return commentId;
    }

    @Override
    public String realmGet$content() {
        return content;
    }

    @Override
    public RealmList realmGet$likes() {
        return likes;
    }

    @Override
    public Date realmGet$posted() {
        return posted;
    }

    @Override
    public User realmGet$user() {
        return user;
    }

    @Override
    public void realmSet$commentId(String commentId) {
        this.commentId = commentId;
    }

    @Override
    public void realmSet$content(String content) {
        this.content = content;
    }

    @Override
    public void realmSet$likes(RealmList likes) {
        this.likes = likes;
    }

    @Override
    public void realmSet$posted(Date posted) {
        this.posted = posted;
    }

    @Override
    public void realmSet$user(User user) {
        this.user = user;
    }
}
