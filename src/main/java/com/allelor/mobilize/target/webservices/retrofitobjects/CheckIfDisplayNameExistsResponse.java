package com.allelor.mobilize.target.webservices.retrofitobjects;

/**
 * Carries one boolean flag, read through isDoesExists, telling whether the checked display name
 * exists.
 */
public class CheckIfDisplayNameExistsResponse {
    private boolean doesExists;

    public boolean isDoesExists() {
        return doesExists;
    }

    public void setDoesExists(boolean doesExists) {
        this.doesExists = doesExists;
    }
}
