/*
 * Holds a content id string plus an int reason, passed on unchecked and exposed through plain
 * getters and setters, the same shape as RetrofitReportPost.
 */
package com.allelor.mobilize.target.webservices.retrofitobjects;

public class RetrofitReportPostComment {
    private String ContentId;

    private int Reason;

    public RetrofitReportPostComment(String contentId, int reason) {
        ContentId = contentId;
        Reason = reason;
    }

    public String getContentId() {
        return ContentId;
    }

    public void setContentId(String contentId) {
        ContentId = contentId;
    }

    public int getReason() {
        return Reason;
    }

    public void setReason(int reason) {
        Reason = reason;
    }
}
