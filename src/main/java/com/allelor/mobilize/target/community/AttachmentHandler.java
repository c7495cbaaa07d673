package com.allelor.mobilize.target.community;

import android.content.Context;
import android.support.annotation.Nullable;

import com.allelor.mobilize.target.webservices.CommunityDispatcher;
import com.allelor.mobilize.target.webservices.TargetWebCallback;
import com.allelor.mobilize.target.webservices.retrofitobjects.GetImageResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;

/**
 * Fetches an attachment's image once. CommunityDispatcher.getImage stores the image url on the
 * stored Attachment and marks it downloaded, which the Realm listeners of the rows pick up. Rows
 * ask again on every bind, so a fetch already under way is joined instead of sent twice; each
 * waiting callback gets the answer.
 */
public class AttachmentHandler {

    private static final Map<String, List<TargetWebCallback<GetImageResponse>>> pending = new HashMap<>();

    public static void getAttachment(Context context, final String attachmentId, @Nullable TargetWebCallback<GetImageResponse> callback) {
        synchronized (pending) {
            List<TargetWebCallback<GetImageResponse>> waiting = pending.get(attachmentId);
            if (waiting != null) {
                if (callback != null) {
                    waiting.add(callback);
                }
                return;
            }
            waiting = new ArrayList<>();
            if (callback != null) {
                waiting.add(callback);
            }
            pending.put(attachmentId, waiting);
        }

        CommunityDispatcher.getImage(context, attachmentId, new TargetWebCallback<GetImageResponse>() {
            @Override
            public void targetSuccess(GetImageResponse response) {
                for (TargetWebCallback<GetImageResponse> waiting : finish(attachmentId)) {
                    waiting.targetSuccess(response);
                }
            }

            @Override
            public void targetFailure(int errorCode, @Nullable RetrofitError error) {
                for (TargetWebCallback<GetImageResponse> waiting : finish(attachmentId)) {
                    waiting.targetFailure(errorCode, error);
                }
            }
        });
    }

    private static List<TargetWebCallback<GetImageResponse>> finish(String attachmentId) {
        synchronized (pending) {
            List<TargetWebCallback<GetImageResponse>> waiting = pending.remove(attachmentId);
            return waiting != null ? waiting : new ArrayList<TargetWebCallback<GetImageResponse>>();
        }
    }
}
