/*
 * Request body that only carries the two passwords; the constructor sets both once, and nothing
 * reads them back except serialisation.
 */
package com.allelor.mobilize.target.webservices.retrofitobjects;

/**
 * The current password, checked by the server, and the one to replace it.
 */
public class RetrofitChangePassword {
    private String OldPassword;
    private String NewPassword;

    public RetrofitChangePassword(String oldPassword, String newPassword) {
        OldPassword = oldPassword;
        NewPassword = newPassword;
    }
}
