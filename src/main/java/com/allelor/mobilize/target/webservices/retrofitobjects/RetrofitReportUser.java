package com.allelor.mobilize.target.webservices.retrofitobjects;

public class RetrofitReportUser {
    private String UserId;

    private int Reason;

    /**
     * The contentId argument fills UserId, and setUserId does the same. Reason is passed on
     * unchecked.
     */
    public RetrofitReportUser(String contentId, int reason) {
        UserId = contentId;
        Reason = reason;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String contentId) {
        UserId = contentId;
    }

    public int getReason() {
        return Reason;
    }

    public void setReason(int reason) {
        Reason = reason;
    }
}
