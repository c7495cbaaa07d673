/*
 * Sends the user's profile edits to the server through WebApi and passes the result to a
 * caller-supplied TargetWebCallback. Each method wraps the callback in a TargetWebListener that
 * forwards success and failure unchanged and writes nothing locally. updateProfileInfo builds its
 * request from the current user stored in Realm. updateProfilePicture reads an image file and
 * sends it Base64-encoded.
 */
package com.allelor.mobilize.target.webservices;

import android.content.Context;
import android.support.annotation.Nullable;

import com.allelor.mobilize.target.utils.FileUtils;
import com.allelor.mobilize.target.utils.RealmHandler;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitUpdateProfileInfo;
import com.allelor.mobilize.target.webservices.retrofitobjects.UpdateProfileRequest;

import retrofit.RetrofitError;

public class UpdateProfileInfoDispatcher 
{

    public static void updateProfileInfo(final TargetWebCallback<Object> callback, final Context context)
    {
        // The payload comes from the stored current user, so local edits must be saved to Realm
        // before this call for the server to receive them. The callback is used without a null
        // check here and below.
        RetrofitUpdateProfileInfo profileInfo = new RetrofitUpdateProfileInfo(RealmHandler.getCurrentUser(RealmHandler.getInstance(context)));

        WebApi.getWebApiInterface().updateProfileInfo(profileInfo, new TargetWebListener<Object>(context)
        {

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


    public static void updateProfilePicture(Context context, final TargetWebCallback<Object> callback, String path)
    {
        UpdateProfileRequest request = new UpdateProfileRequest();
        // The whole file at path is read and encoded to one Base64 string in memory before the
        // request is sent.
        request.imageData = FileUtils.fileToBase64(path);
        WebApi.getWebApiInterface().updateProfileImage(request, new TargetWebListener<Object>(context)
        {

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
