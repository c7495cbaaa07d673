/*
 * Stand-in for the Facebook SDK's FacebookSdk (the real one needs an app id and Facebook's
 * servers): initialising keeps the application context; nothing is sent anywhere.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static Context applicationContext;

    private FacebookSdk() {
    }

    /**
     * Keeps only the context, unlike the SDK, which also reads its app id from the manifest.
     */
    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

}
