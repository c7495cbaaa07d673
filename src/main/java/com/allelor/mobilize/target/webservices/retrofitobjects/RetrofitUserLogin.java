/*
 * Bundles a login provider, two tokens and a hardware id into one request body, together with a
 * fixed device type.
 */
package com.allelor.mobilize.target.webservices.retrofitobjects;

public class RetrofitUserLogin {
    private int loginProvider;
    /**
     * The constructor sets all four values as given and checks none of them for null.
     */
    private String token,  token2, hardwareId;

    /**
     * It is always 3 and final with only a getter, so every instance carries the same device type.
     */
    private final int deviceType = 3;

    public RetrofitUserLogin(int loginProvider, String token, String token2, String hardwareId) {
        this.loginProvider = loginProvider;
        this.token = token;
        this.token2 = token2;
        this.hardwareId = hardwareId;
    }

    public int getLoginProvider() {
        return loginProvider;
    }

    public void setLoginProvider(int loginProvider) {
        this.loginProvider = loginProvider;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken2() {
        return token2;
    }

    public void setToken2(String token2) {
        this.token2 = token2;
    }

    public String getHardwareId() {
        return hardwareId;
    }

    public void setHardwareId(String hardwareId) {
        this.hardwareId = hardwareId;
    }

    public int getDeviceType() {
        return deviceType;
    }
}
