/*
 * Holds one RetrofitPost in a public field, the same shape as AddCommentResponse.
 */
package com.allelor.mobilize.target.webservices.retrofitobjects;

public class AddPostResponse {

    public RetrofitPost post;
}
