/*
 * Holds a log-in answer: a registration flag, a user id and a token, each read through a getter,
 * plus a login type that only its setter fills in.
 */
package com.allelor.mobilize.target.webservices.retrofitobjects;

/**
 * Log-in answer. isRegistered is false for an account the server doesn't know. The login type is
 * not sent by the server: SignUpDispatcher sets it from the request.
 */
public class UserLoginResponse {
    private boolean isRegistered;
    private String userId;
    private String token;
    /**
     * Being transient, this field is skipped by serialization, so it stays 0 until
     * setAccountLoginType is called.
     */
    private transient int accountLoginType;

    public boolean isRegistered() {
        return isRegistered;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public int getAccountLoginType() {
        return accountLoginType;
    }

    public void setAccountLoginType(int accountLoginType) {
        this.accountLoginType = accountLoginType;
    }
}
