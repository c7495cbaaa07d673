/*
 * Asks the server to delete the current account and forwards success or failure unchanged to the
 * caller's callback, without touching local data.
 */
package com.allelor.mobilize.target.webservices;

import android.content.Context;
import android.support.annotation.Nullable;

import retrofit.RetrofitError;

public class DeleteMyAccountDispatcher {
    /**
     * The callback must not be null, since both handlers call it directly.
     */
    public static void deleteMyAccount(Context context, final TargetWebCallback<Object> callback) {
        WebApi.getWebApiInterface()
                .deleteMyAccount(new TargetWebListener<Object>(context) {
                    @Override
                    public void targetSuccess(Object object) {
                        callback.targetSuccess(object);
                    }

                    @Override
                    public void targetFailure(int errorCode, @Nullable RetrofitError error) {
                        callback.targetFailure(errorCode, error);
                    }
                });
    }
}
