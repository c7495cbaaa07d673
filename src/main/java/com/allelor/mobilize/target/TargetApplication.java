package com.allelor.mobilize.target;

import android.app.Application;

import com.allelor.mobilize.target.utils.SharedPreferencesHandler;

/**
 * The app's Application: keeps the shared instance that the web layer reads its settings through,
 * and sets up the shared preferences before any screen uses them.
 */
public class TargetApplication extends Application {
    private static TargetApplication sharedInstance;

    public static TargetApplication getSharedInstance() {
        return sharedInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sharedInstance = this;
        SharedPreferencesHandler.setup(this);
    }
}
