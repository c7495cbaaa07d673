/*
 * Sets the first slot of a shared boolean array when a web call answers, success or failure alike,
 * so a test can wait on it with waitFor.
 */
package com.allelor.mobilize.target.community;

import android.support.annotation.Nullable;

import com.allelor.mobilize.target.webservices.TargetWebCallback;

import retrofit.RetrofitError;

/** Marks a flag when a web call has answered, either way. */
class Done<T> implements TargetWebCallback<T> {
    private final boolean[] flag;

    Done(boolean[] flag) {
        this.flag = flag;
    }

    @Override
    public void targetSuccess(T response) {
        flag[0] = true;
    }

    @Override
    public void targetFailure(int code, @Nullable RetrofitError error) {
        flag[0] = true;
    }
}
