/*
 * Sends user reports about a post, a post comment or another user to the matching WebApi endpoint
 * and passes the server's ReportResponse through unchanged. The caller supplies the report object
 * ready-made, a TargetWebListener decides success or failure from the response body, and the
 * callback, which may be null, gets the result. Nothing is stored locally.
 */
package com.allelor.mobilize.target.webservices;

import android.content.Context;
import android.support.annotation.Nullable;

import com.allelor.mobilize.target.webservices.retrofitobjects.ReportResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitReportPost;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitReportPostComment;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitReportUser;

import retrofit.RetrofitError;

/**
 * Static methods for report web services.
 */
public class ReportDispatcher {

    public static void reportPost(Context context, RetrofitReportPost report, final TargetWebCallback<ReportResponse> callback) {
        // ReportResponse reaches targetSuccess only after TargetWebListener has accepted the body,
        // either a JSON array or an object with Success true. A body with Success false or missing
        // goes to targetFailure with the server's ErrorCode, or with UNEXPECTED_BODY (-2) when no
        // ErrorCode is present.
        WebApi.getWebApiInterface().reportPost(report,
                new TargetWebListener<ReportResponse>(context) {
                    @Override
                    public void targetSuccess(ReportResponse response) {
                        if (callback != null) callback.targetSuccess(response);
                    }

                    @Override
                    public void targetFailure(int errorCode, @Nullable RetrofitError error) {
                        if (callback != null) callback.targetFailure(errorCode, error);
                    }
                });
    }

    public static void reportPostComment(Context context, RetrofitReportPostComment report, final TargetWebCallback<ReportResponse> callback) {
        // Same flow as reportPost, for a RetrofitReportPostComment.
        WebApi.getWebApiInterface().reportPostComment(report,
                new TargetWebListener<ReportResponse>(context) {
                    @Override
                    public void targetSuccess(ReportResponse response) {
                        if (callback != null) callback.targetSuccess(response);
                    }

                    @Override
                    public void targetFailure(int errorCode, @Nullable RetrofitError error) {
                        if (callback != null) callback.targetFailure(errorCode, error);
                    }
                });
    }

    public static void reportUser(Context context, RetrofitReportUser report, final TargetWebCallback<ReportResponse> callback) {
        // Same flow again, for a RetrofitReportUser.
        WebApi.getWebApiInterface().reportUser(report,
                new TargetWebListener<ReportResponse>(context) {
                    @Override
                    public void targetSuccess(ReportResponse response) {
                        if (callback != null) callback.targetSuccess(response);
                    }

                    @Override
                    public void targetFailure(int errorCode, @Nullable RetrofitError error) {
                        if (callback != null) callback.targetFailure(errorCode, error);
                    }
                });
    }

}
