package com.allelor.mobilize.target.webservices.retrofitobjects;

/**
 * Holds one RetrofitAttachment in a public field that callers read directly.
 */
public class GetImageResponse {

    public RetrofitAttachment attachment;
}
