package com.allelor.mobilize.target.webservices.retrofitobjects;

/**
 * Holds a single package-private id string with no accessors, readable only within this package.
 */
public class FeedbackResponse {

    String id;
}
