/*
 * Realm model for one notification, keyed by a string id, with a numeric type, a date, a read flag
 * and links to one User and one Post. Its table is created with these same fields by the migration
 * step to version 4.
 */
package com.allelor.mobilize.target.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class Notification extends RealmObject {
    @PrimaryKey
    private String id;

    /**
     * The boxed Integer and Boolean fields match the nullable columns the migration creates, while
     * the accessors take and return primitives.
     */
    private Integer type;
    private Date date;
    private User user;
    private Post post;
    private Boolean read;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Post getPost() {
        return post;
    }

    public void setPost(Post post) {
        this.post = post;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
