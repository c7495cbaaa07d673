package com.allelor.mobilize.target.webservices.retrofitobjects;

/**
 * Carries one boolean flag, read through isDoesExists, telling whether the checked email exists.
 */
public class CheckEmailExistsResponse {
    private boolean doesExists;

    public boolean isDoesExists() {
        return doesExists;
    }

    public void setDoesExists(boolean doesExists) {
        this.doesExists = doesExists;
    }
}
