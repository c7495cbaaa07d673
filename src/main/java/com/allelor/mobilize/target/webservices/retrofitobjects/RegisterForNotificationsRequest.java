package com.allelor.mobilize.target.webservices.retrofitobjects;

import android.content.Context;

import com.pushwoosh.PushManager;

/**
 * Registration payload made of a fixed device type of 3 and the hardware id the Pushwoosh
 * PushManager reports for the given Context.
 */
public class RegisterForNotificationsRequest {

    private int DeviceType = 3;
    private String HardwareId;

    public RegisterForNotificationsRequest(Context context) {
        this.HardwareId = PushManager.getPushwooshHWID(context);
    }
}
