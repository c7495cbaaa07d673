package com.allelor.mobilize.target.webservices.retrofitobjects;

import java.util.List;

/**
 * Holds a list of RetrofitSuggestedUser entries with no setter; getUsers returns the list as
 * stored.
 */
public class GetSuggestedUsersResponse {
    private List<RetrofitSuggestedUser> users;

    public List<RetrofitSuggestedUser> getUsers() {
        return users;
    }
}
