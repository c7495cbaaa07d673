/*
 * Wraps a list of notifications. The list starts empty, so getNotifications returns an empty list
 * rather than null when nothing fills it.
 */
package com.allelor.mobilize.target.webservices.retrofitobjects;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the current user's notifications, newest first.
 */
public class NotificationsResponse {
    private List<RetrofitNotification> notifications = new ArrayList<>();

    public List<RetrofitNotification> getNotifications() {
        return notifications;
    }
}
