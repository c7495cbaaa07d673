package com.allelor.mobilize.target.webservices.retrofitobjects;

import java.util.List;

/**
 * Carries a list of notification id strings, set once in the constructor and kept by reference.
 */
public class ReadNotificationsRequest {

    private List<String> notificationIds;

    public ReadNotificationsRequest(List<String> notificationIds) {
        this.notificationIds = notificationIds;
    }
}
