/*
 * Wraps another TargetWebCallback so that any failure first shows a long offline-error snackbar on
 * a given root view, then reaches the wrapped callback. Successes pass straight through, and a
 * null wrapped callback is allowed.
 */
package com.allelor.mobilize.target.webservices;

import android.support.annotation.Nullable;
import android.view.View;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.utils.ViewUtils;

import retrofit.RetrofitError;

public class FailedRequestCallback<T> implements TargetWebCallback<T> {

    private View root;
    private TargetWebCallback<T> callback;

    public FailedRequestCallback(View root, TargetWebCallback<T> callback) {
        this.root = root;
        this.callback = callback;
    }

    @Override
    public void targetSuccess(T o) {
        if (callback != null)
            callback.targetSuccess(o);
    }

    @Override
    public void targetFailure(int errorCode, @Nullable RetrofitError error) {
        // A NullPointerException while building or showing the snackbar is printed and swallowed,
        // so the wrapped callback still gets the failure.
        try {
            ViewUtils.makeSnackbar(root, R.string.offline_error).show();
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }

        if (callback != null)
            callback.targetFailure(errorCode, error);
    }
}
