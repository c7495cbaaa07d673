/*
 * Declares the two outcomes of a web call: a typed success value, or an error code with an
 * optional RetrofitError.
 */
package com.allelor.mobilize.target.webservices;

import android.support.annotation.Nullable;

import retrofit.RetrofitError;

public interface TargetWebCallback<T> {
    void targetSuccess(T response);

    void targetFailure(int errorCode, @Nullable RetrofitError error);
}
