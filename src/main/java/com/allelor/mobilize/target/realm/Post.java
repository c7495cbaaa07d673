/*
 * Holds one post as a Realm object: its id and type, author, text, posting date, the users who
 * liked it, its comments, its attachments and a language. Every public getter and setter forwards
 * to the matching realmGet$/realmSet$ method of PostRealmProxyInterface instead of touching the
 * field, and those methods here just read or write the plain field. Routing all access through
 * that pair means a Realm proxy subclass that overrides it is never bypassed.
 */
package com.allelor.mobilize.target.realm;

import io.realm.PostRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class Post extends RealmObject implements PostRealmProxyInterface {
    /**
     * postId is the primary key, yet neither constructor assigns it, so it stays null until
     * setPostId is called.
     */
    @PrimaryKey
    private String postId;
    /**
     * postType is a bare int with no named values in this class, and a newly built post holds 0.
     */
    private int postType;

    private User author;
    private String content;
    private Date posted;
    /**
     * The full constructor stores the lists it is given by reference, so later changes to those
     * lists show through this post; the empty constructor leaves all three null.
     */
    private RealmList<User> likes;
    private RealmList<Comment> comments;
    private RealmList<Attachment> attachments;

    private Language language;

    // Constructors
    public Post() {}
    /**
     * Fills six fields only, leaving postId null, postType 0 and language null until their setters
     * run.
     */
    public Post(User author, String content, Date posted, RealmList<User> likes, RealmList<Comment> comments, RealmList<Attachment> attachments ) {
        this.author = author;
        this.content = content;
        this.posted = posted;
        this.likes = likes;
        this.comments = comments;
        this.attachments = attachments;
    }

    public String getPostId() {
        return realmGet$postId();
    }

    public void setPostId(String postId) {
        realmSet$postId(postId);
    }

    public int getPostType() {
        return realmGet$postType();
    }

    public void setPostType(int postType) {
        realmSet$postType(postType);
    }

    public User getAuthor() {
        return realmGet$author();
    }

    public void setAuthor(User author) {
        realmSet$author(author);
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

    public RealmList<Attachment> getAttachments() {
        return realmGet$attachments();
    }

    public void setAttachments(RealmList<Attachment> attachments) {
        realmSet$attachments(attachments);
    }

    /**
     * The language pair is declared setter-first, unlike the other pairs, but it routes through
     * realmSet$language/realmGet$language in the same way.
     */
    public void setLanguage(Language language) {
        realmSet$language(language);
    }

    public Language getLanguage() {
        return realmGet$language();
    }

    /**
     * The realmGet$ methods for the three lists return a raw RealmList, which the typed getters
     * above hand back as RealmList<User>, RealmList<Comment> or RealmList<Attachment>.
     */
    @Override
    public RealmList realmGet$attachments() {
        return attachments;
    }

    @Override
    public User realmGet$author() {
        return author;
    }

    @Override
    public RealmList realmGet$comments() {
        return comments;
    }

    @Override
    public String realmGet$content() {
        return content;
    }

    @Override
    public Language realmGet$language() {
        return language;
    }

    @Override
    public RealmList realmGet$likes() {
        return likes;
    }

    @Override
    public String realmGet$postId() {
        return postId;
    }

    @Override
    public int realmGet$postType() {
        return postType;
    }

    @Override
    public Date realmGet$posted() {
        return posted;
    }

    /**
     * The list setters accept a raw RealmList and assign it as given, so element types rest on
     * what the typed public setters pass in.
     */
    @Override
    public void realmSet$attachments(RealmList attachments) {
        this.attachments = attachments;
    }

    @Override
    public void realmSet$author(User author) {
        this.author = author;
    }

    @Override
    public void realmSet$comments(RealmList comments) {
        this.comments = comments;
    }

    @Override
    public void realmSet$content(String content) {
        this.content = content;
    }

    @Override
    public void realmSet$language(Language language) {
        this.language = language;
    }

    @Override
    public void realmSet$likes(RealmList likes) {
        this.likes = likes;
    }

    @Override
    public void realmSet$postId(String postId) {
        this.postId = postId;
    }

    @Override
    public void realmSet$postType(int postType) {
        this.postType = postType;
    }

    @Override
    public void realmSet$posted(Date posted) {
        this.posted = posted;
    }
}
