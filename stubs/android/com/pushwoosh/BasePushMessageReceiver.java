/*
 * Stand-in for Pushwoosh's BasePushMessageReceiver: an app receiver for the push broadcast the
 * PushManager stand-in sends while the app runs; the push's data is in the Intent's extras, all of
 * it as JSON under JSON_DATA_KEY.
 */
package com.pushwoosh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class BasePushMessageReceiver extends BroadcastReceiver {

    public static final String JSON_DATA_KEY = "pw_data_json_string";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            onMessageReceive(intent);
        }
    }

    protected abstract void onMessageReceive(Intent intent);
}
