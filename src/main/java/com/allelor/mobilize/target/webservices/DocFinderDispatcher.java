/*
 * Sends a doctor search described by a DoctorsHolder to the server and passes the DoctorsResponse,
 * or the error code and RetrofitError, straight to the caller's callback.
 */
package com.allelor.mobilize.target.webservices;

import android.content.Context;
import android.support.annotation.Nullable;

import com.allelor.mobilize.target.docfinder.DoctorsHolder;
import com.allelor.mobilize.target.webservices.retrofitobjects.DoctorsResponse;

import retrofit.RetrofitError;

public class DocFinderDispatcher {
    /**
     * No local storage or filtering happens here; the callback must be non-null because both
     * branches call it unconditionally.
     */
    public static void getDoctors(Context context, DoctorsHolder doctorsHolder, final TargetWebCallback<DoctorsResponse> callback) {
        WebApi.getWebApiInterface()
                .getDoctors(doctorsHolder, new TargetWebListener<DoctorsResponse>(context) {
                    @Override
                    public void targetSuccess(DoctorsResponse doctorsResponse) {
                        callback.targetSuccess(doctorsResponse);
                    }

                    @Override
                    public void targetFailure(int errorCode, @Nullable RetrofitError error) {
                        callback.targetFailure(errorCode, error);
                    }
                });
    }
}
