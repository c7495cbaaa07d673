/*
 * Holds one RetrofitPost in a public field that callers read directly.
 */
package com.allelor.mobilize.target.webservices.retrofitobjects;

public class AddCommentResponse {

    public RetrofitPost post;
}
