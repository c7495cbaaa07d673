/*
 * Stand-in for Pushwoosh's internal PushManagerImpl: reads the push an opened notification of the
 * PushManager stand-in carries, and turns a push's data into JSON. Opening is only logged, as no
 * push server takes the event here.
 */
package com.pushwoosh.internal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushManagerImpl {

    public static final String EXTRA_PUSH_BUNDLE = "pushBundle";

    private PushManagerImpl() {
    }

    /** The push the Intent carries, or null if it carries none. */
    public static Bundle preHandlePush(Context context, Intent intent) {
        return intent.getBundleExtra(EXTRA_PUSH_BUNDLE);
    }

    /** Reports the push as opened; false if the Intent carries no push. */
    public static boolean postHandlePush(Context context, Intent intent) {
        Bundle push = intent.getBundleExtra(EXTRA_PUSH_BUNDLE);
        if (push == null) {
            return false;
        }
        Log.d("Pushwoosh", "push opened: " + bundleToJSON(push));
        return true;
    }

    public static JSONObject bundleToJSON(Bundle bundle) {
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            try {
                json.put(key, JSONObject.wrap(bundle.get(key)));
            } catch (JSONException e) {
                Log.w("Pushwoosh", "not JSON: " + key, e);
            }
        }
        return json;
    }
}
