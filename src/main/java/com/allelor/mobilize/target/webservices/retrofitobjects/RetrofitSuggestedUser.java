package com.allelor.mobilize.target.webservices.retrofitobjects;

/**
 * A user suggested to follow: sent and stored as a liker is (RetrofitLike), role included.
 */
public class RetrofitSuggestedUser extends RetrofitLike {
}
