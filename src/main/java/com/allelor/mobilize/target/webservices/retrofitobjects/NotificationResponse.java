/*
 * Wraps the one notification in an answer; getNotification returns null when the body carried
 * none.
 */
package com.allelor.mobilize.target.webservices.retrofitobjects;

/**
 * A single notification, as answered for one notification id.
 */
public class NotificationResponse {
    private RetrofitNotification notification;

    public RetrofitNotification getNotification() {
        return notification;
    }
}
