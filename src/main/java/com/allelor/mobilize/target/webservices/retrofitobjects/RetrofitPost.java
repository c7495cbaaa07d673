/*
 * Turns a post record into a Realm Post with toRealmObject, merging it with anything already
 * stored. The Post and its author are looked up by id and created when missing. The author always
 * gets the current role, and gets one control test built from this post's score if it has none
 * yet. Attachment ids not yet in the Realm are appended, while likes and comments are rebuilt from
 * scratch through RetrofitLike and RetrofitComment. The language is linked by code to an existing
 * Language record.
 */
package com.allelor.mobilize.target.webservices.retrofitobjects;

import com.allelor.mobilize.target.realm.Attachment;
import com.allelor.mobilize.target.realm.ControlTest;
import com.allelor.mobilize.target.realm.Language;
import com.allelor.mobilize.target.realm.Post;
import com.allelor.mobilize.target.realm.User;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RetrofitPost {
    private String postId;
    private String authorId;
    private String displayName;
    private int role;
    private String profileImage;
    private int controlScore;
    private String content;
    private Date posted;
    private int likeCount;
    private int commentCount;
    private String languageCode;
    /**
     * All three lists start empty, so an object built with the no-argument constructor converts
     * with no attachments, likes or comments.
     */
    private List<String> attachments = new ArrayList<>();
    private int postType;
    private List<RetrofitLike> likes = new ArrayList<>();
    private List<RetrofitComment> comments = new ArrayList<>();

    public RetrofitPost() {
    }

    /**
     * Returns the stored Post when one has this postId, otherwise a new Post that the caller has
     * to save, for example through copyToRealmOrUpdate as RetrofitNotification does.
     */
    public Post toRealmObject(Realm realm) {
        Post post = realm.where(Post.class).equalTo("postId", postId).findFirst();
        if (post == null) {
            post = new Post();
            post.setPostId(postId);
        }
        // A stored author keeps its name and image; displayName and profileImage only fill a user
        // created here.
        User user = realm.where(User.class).equalTo("id", authorId).findFirst();
        if (user == null) {
            user = new User();
            user.setId(authorId);
            user.setUsername(displayName);
            user.setProfileImageUrl(profileImage);
        }
        // Written on every call, even for a stored user, so the latest role overwrites the old
        // one.
        user.setUserRole(role);
        // Only a user with no control tests gets one. It is built from this post: the id is
        // authorId plus "online" ("u7" gives "u7online"), the four answers are -1, the result is
        // controlScore and the date is now. A user who already has tests keeps them, so this
        // post's controlScore is not added.
        if (user.getControlTests() == null || user.getControlTests().size() == 0) {
            user.setControlTests(new RealmList<>());
            ControlTest controlTest = new ControlTest(authorId + "online", -1, -1, -1, -1, controlScore, new Date());
            user.getControlTests().add(controlTest);
        }

        // A reused Post keeps the attachments it already has; new ids are appended after them.
        if (post.getAttachments() == null) {
            post.setAttachments(new RealmList<>());
        }

        for (String attachment : attachments) {
            // An id already stored as an Attachment, on this post or any other, is not added
            // again. Each new Attachment is created with false as its second argument.
            if (realm.where(Attachment.class).equalTo("id", attachment).findAll().size() == 0) {
                Attachment newAttachment = new Attachment(attachment, false);
                post.getAttachments().add(newAttachment);
            }
        }

        post.setAuthor(user);
        post.setContent(content);
        post.setPosted(posted);
        // Likes and comments are replaced, not merged: each list is reset before the converted
        // items are added, so entries linked earlier are dropped from this post.
        post.setLikes(new RealmList<>());
        if (likes != null) {
            for (RetrofitLike like : likes) {
                post.getLikes().add(like.toRealmObject(realm));
            }
        }
        post.setComments(new RealmList<>());
        // A null comments list leaves the post with no comments, just as a null likes list leaves
        // it with no likes.
        if (comments != null) {
            for (RetrofitComment comment : comments) {
                post.getComments().add(comment.toRealmObject(realm));
            }
        }
        // The Language is looked up, never created, so a code with no matching Language record
        // leaves the post without a language.
        post.setLanguage(realm.where(Language.class).equalTo("languageCode", languageCode).findFirst());
        return post;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public List<String> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<String> attachments) {
        this.attachments = attachments;
    }

    public int getPostType() {
        return postType;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Used only when the author has no control tests, as the result of the test created in
     * toRealmObject.
     */
    public int getControlScore() {
        return controlScore;
    }

    public void setControlScore(int controlScore) {
        this.controlScore = controlScore;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getPosted() {
        return posted;
    }

    public void setPosted(Date posted) {
        this.posted = posted;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public List<RetrofitLike> getLikes() {
        return likes;
    }

    public void setLikes(List<RetrofitLike> likes) {
        this.likes = likes;
    }

    public List<RetrofitComment> getComments() {
        return comments;
    }

    public void setComments(List<RetrofitComment> comments) {
        this.comments = comments;
    }

    /**
     * Copied onto the author's user role on every toRealmObject call.
     */
    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
