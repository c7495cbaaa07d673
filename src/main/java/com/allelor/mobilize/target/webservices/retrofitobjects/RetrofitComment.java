/*
 * Turns a received comment into the stored Comment, reusing a stored one that has the same
 * commentId. The author's details arrive as flat fields on the comment. They are packed into a
 * RetrofitLike so that the author is stored through the same user merge that likers go through.
 */
package com.allelor.mobilize.target.webservices.retrofitobjects;

import com.allelor.mobilize.target.realm.Comment;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.Date;

/**
 * A comment on a post with its author, who is sent and stored like a liker (RetrofitLike).
 */
public class RetrofitComment {
    private String commentId;
    private String content;
    private Date posted;
    private String userId;
    private String displayName;
    private String profileImageUrl;
    private int inControlScore;
    private int role;

    public RetrofitComment() {
    }

    /**
     * Reuses the stored comment with this id, so repeated merges update it in place. Needs a write
     * transaction.
     */
    public Comment toRealmObject(Realm realm) {
        // Looking the comment up by commentId makes a refresh update the stored comment instead of
        // adding a duplicate.
        Comment comment = realm.where(Comment.class).equalTo("commentId", commentId).findFirst();
        if (comment == null) {
            comment = new Comment();
            comment.setCommentId(commentId);
            // Likes are set to an empty list only on a new comment; on a stored comment they are
            // kept as they are.
            comment.setLikes(new RealmList<>());
        }
        RetrofitLike author = new RetrofitLike();
        author.setUserId(userId);
        author.setDisplayName(displayName);
        author.setProfileImageUrl(profileImageUrl);
        author.setInControlScore(inControlScore);
        author.setRole(role);
        // The author is merged into the stored users before being attached, so an author who
        // already exists is updated, not duplicated.
        comment.setUser(author.toRealmObject(realm));
        comment.setContent(content);
        comment.setPosted(posted);
        return comment;
    }
}
