/*
 * Stand-in for Google Tag Manager's TagManager (play-services-tagmanager, not served for the
 * support library). One instance per process; it hands out the DataLayer that keeps every push.
 */
package com.google.android.gms.tagmanager;

import android.content.Context;

public class TagManager {

    private static TagManager instance;

    private final DataLayer dataLayer = new DataLayer();

    private TagManager() {
    }

    public static synchronized TagManager getInstance(Context context) {
        if (instance == null) {
            // The context is ignored here.
            instance = new TagManager();
        }
        return instance;
    }

    public DataLayer getDataLayer() {
        return dataLayer;
    }
}
