/*
 * Request body pairing a comment's text with the id of the post it belongs to.
 */
package com.allelor.mobilize.target.webservices.retrofitobjects;

public class AddCommentRequest {
    public String content;
    public String postId;

    public AddCommentRequest(String content, String postId) {
        this.content = content;
        this.postId = postId;
    }
}
