/*
 * Realm model for an image attachment with an id, an image URL, a posted date, lists of liking
 * users and comments, and a downloaded flag. Every public getter and setter goes through the
 * realmGet$ or realmSet$ method of AttachmentRealmProxyInterface, and those methods read and write
 * the plain fields here.
 */
package com.allelor.mobilize.target.realm;

import io.realm.AttachmentRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class Attachment extends RealmObject implements AttachmentRealmProxyInterface {
    /**
     * Primary key, so copyToRealmOrUpdate replaces a stored attachment with the same id.
     */
    @PrimaryKey
    private String id;
    private String imageUrl;
    private Date posted;
    /**
     * The likes and comments lists stay null on an instance built with any of these constructors
     * until a setter assigns them.
     */
    private RealmList<User> likes;
    private RealmList<Comment> comments;
    private boolean downloaded;

    /**
     * Builds an attachment known only by its URL, leaving id and posted null.
     */
    public Attachment(boolean downloaded, String url) {
        this.downloaded = downloaded;
        this.imageUrl = url;
    }

    /**
     * Builds an attachment known only by its id, leaving imageUrl and posted null.
     */
    public Attachment(String id, boolean downloaded) {
        this.id = id;
        this.downloaded = downloaded;
    }

    public Attachment(String id, String imageUrl, Date posted, boolean downloaded) {
        this.id = id;
        this.imageUrl = imageUrl;
        this.posted = posted;
        this.downloaded = downloaded;
    }

    /**
     * No-argument constructor for Realm to create instances.
     */
    public Attachment() {
    }

    /**
     * Getters call the accessor instead of the field so a subclass overriding the realmGet$
     * methods changes what every getter returns.
     */
    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getImageUrl() {
        return realmGet$imageUrl();
    }

    public void setImageUrl(String imageUrl) {
        realmSet$imageUrl(imageUrl);
    }

    public Date getPosted() {
        return realmGet$posted();
    }

    public void setPosted(Date posted) {
        realmSet$posted(posted);
    }

    public RealmList<User> getLikes() {
        return realmGet$likes();
    }

    public void setLikes(RealmList<User> likes) {
        realmSet$likes(likes);
    }

    public RealmList<Comment> getComments() {
        return realmGet$comments();
    }

    public void setComments(RealmList<Comment> comments) {
        realmSet$comments(comments);
    }

    public boolean isDownloaded() {
        return realmGet$downloaded();
    }

    public void setDownloaded(boolean downloaded) {
        realmSet$downloaded(downloaded);
    }

    /**
     * Raw RealmList types in these overrides match the interface methods they implement.
     */
    @Override
    public RealmList realmGet$comments() {
        return comments;
    }

    @Override
    public boolean realmGet$downloaded() {
        return downloaded;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$imageUrl() {
        return imageUrl;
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
    public void realmSet$comments(RealmList comments) {
        this.comments = comments;
    }

    @Override
    public void realmSet$downloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$imageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public void realmSet$likes(RealmList likes) {
        this.likes = likes;
    }

    @Override
    public void realmSet$posted(Date posted) {
        this.posted = posted;
    }
}
