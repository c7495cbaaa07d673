/*
 * Request body filled once by the constructor and without getters, so the values are read only
 * when the object is serialised.
 */
package com.allelor.mobilize.target.webservices.retrofitobjects;

/**
 * Sets a new password with the code sent to the account's e-mail after a reset request.
 */
public class RetrofitResetPassword {
    private String Email;
    private String Code;
    private String NewPassword;

    public RetrofitResetPassword(String email, String code, String newPassword) {
        Email = email;
        Code = code;
        NewPassword = newPassword;
    }
}
