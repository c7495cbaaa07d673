/*
 * Plain holder of the id and token returned by patient registration.
 */
package com.allelor.mobilize.target.webservices.retrofitobjects;

/**
 * The new account's id and the bearer token for its later calls.
 */
public class RegisterPatientResponse {
    public String UserId;
    public String Token;
}
