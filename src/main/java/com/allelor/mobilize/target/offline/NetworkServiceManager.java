/*
 * Asks ConnectivityManager about the active network on every call and keeps only the context. The
 * answer is therefore current at call time, and it is false whenever the service or an active
 * network is missing or the network is not connected.
 */
package com.allelor.mobilize.target.offline;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network, so queued offline work can be sent.
 */
public class NetworkServiceManager {

    private final Context context;

    public NetworkServiceManager(Context context) {
        this.context = context;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
