package com.allelor.mobilize.target.webservices.retrofitobjects;

import java.util.List;

/**
 * Holds a list of RetrofitUser entries together with a shouldUserMap flag. Both are plain
 * properties with a getter and setter each. The list is returned as stored, so it is null until
 * something sets it.
 */
public class CountryUsersResponse {
    private boolean shouldUserMap;
    private List<RetrofitUser> users;

    public boolean isShouldUserMap() {
        return shouldUserMap;
    }

    public void setShouldUserMap(boolean shouldUserMap) {
        this.shouldUserMap = shouldUserMap;
    }

    public List<RetrofitUser> getUsers() {
        return users;
    }

    public void setUsers(List<RetrofitUser> users) {
        this.users = users;
    }
}
