package com.allelor.mobilize.target.webservices.retrofitobjects;

public class RetrofitReportUser {
    private String UserId;

    private int Reason;

    /**
     * The userId argument fills UserId, and setUserId does the same. Reason is passed on
     * unchecked.
     */
    public RetrofitReportUser(String userId, int reason) {
        UserId = userId;
        Reason = reason;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public int getReason() {
        return Reason;
    }

    public void setReason(int reason) {
        Reason = reason;
    }
}
