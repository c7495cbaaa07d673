/*
 * Stand-in for Twitter Kit's Result: the data of an answer and its HTTP response (none when it
 * did not come over HTTP).
 */
package com.twitter.sdk.android.core;

import retrofit.client.Response;

public class Result<T> {

    public final T data;
    public final Response response;

    public Result(T data, Response response) {
        this.data = data;
        this.response = response;
    }
}
