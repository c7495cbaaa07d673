/*
 * Sends user feedback to the server: a full FeedbackHolder, or a simple yes/no on whether the user
 * likes the app. Both calls share one pattern: the web listener forwards the FeedbackResponse or
 * the error code and RetrofitError to the caller's callback unchanged, without local storage.
 */
package com.allelor.mobilize.target.webservices;

import android.content.Context;
import android.support.annotation.Nullable;

import com.allelor.mobilize.target.feedback.FeedbackHolder;
import com.allelor.mobilize.target.webservices.retrofitobjects.FeedbackResponse;

import retrofit.RetrofitError;

public class FeedbackDispatcher {
    /**
     * Posts the feedback object as given; the callback must not be null.
     */
    public static void postFeedback(Context context, FeedbackHolder feedback, final TargetWebCallback<FeedbackResponse> callback) {
        WebApi.getWebApiInterface()
                .postFeedback(feedback, new TargetWebListener<FeedbackResponse>(context) {
                    @Override
                    public void targetSuccess(FeedbackResponse feedbackResponse) {
                        callback.targetSuccess(feedbackResponse);
                    }

                    @Override
                    public void targetFailure(int errorCode, @Nullable RetrofitError error) {
                        callback.targetFailure(errorCode, error);
                    }
                });
    }

    /**
     * Sends only the boolean; the response type is the same as for full feedback, so callers can
     * share one callback type.
     */
    public static void userLikesApp(Context context, boolean likes, final TargetWebCallback<FeedbackResponse> callback) {
        WebApi.getWebApiInterface()
                .userLikesApp(likes, new TargetWebListener<FeedbackResponse>(context) {
                    @Override
                    public void targetSuccess(FeedbackResponse feedbackResponse) {
                        callback.targetSuccess(feedbackResponse);
                    }

                    @Override
                    public void targetFailure(int errorCode, @Nullable RetrofitError error) {
                        callback.targetFailure(errorCode, error);
                    }
                });
    }
}
