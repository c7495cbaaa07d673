/*
 * Stand-in for Pushwoosh's PushManager (a push service, which can't run here). Kept in shared
 * preferences: a hardware id made once per install, the badge number, and whether the device is
 * unregistered. deliverPush stands for the push service handing this device a push (a Bundle such
 * as "title" = message, "u" = custom JSON): unless unregistered, the data is broadcast to the
 * app's receivers (action <package>.action.PUSH_MESSAGE_RECEIVE, permission
 * <package>.permission.C2D_MESSAGE) and a notification is shown whose tap broadcasts the push to
 * the app's push receiver (the class named by the manifest's PW_NOTIFICATION_RECEIVER meta-data,
 * else action <package>.MESSAGE), where PushManagerImpl.preHandlePush reads it.
 */
package com.pushwoosh;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.pushwoosh.internal.PushManagerImpl;

import java.util.UUID;

public class PushManager {

    private static final String PREFERENCES = "com.pushwoosh.stand-in";
    private static final String HWID = "hwid";
    private static final String BADGE = "badge";
    private static final String UNREGISTERED = "unregistered";
    private static final String CHANNEL_ID = "pushwoosh";
    private static final String NOTIFICATION_RECEIVER = "PW_NOTIFICATION_RECEIVER";

    private static PushManager instance;
    private static int lastId;

    private final Context context;

    private PushManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushManager getInstance(Context context) {
        // A new application (as each Robolectric test makes) gets a manager of its own.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PushManager(context);
        }
        return instance;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** The same id on every call for this install. */
    public static synchronized String getPushwooshHWID(Context context) {
        SharedPreferences preferences = preferences(context);
        String hwid = preferences.getString(HWID, null);
        if (hwid == null) {
            hwid = UUID.randomUUID().toString();
            preferences.edit().putString(HWID, hwid).apply();
        }
        return hwid;
    }

    public int getBadgeNumber() {
        return preferences(context).getInt(BADGE, 0);
    }

    public void setBadgeNumber(int badgeNumber) {
        // Only stored here; Pushwoosh also shows the number on launchers that support badges.
        preferences(context).edit().putInt(BADGE, Math.max(0, badgeNumber)).apply();
    }

    public void registerForPushNotifications() {
        // Only a flag is stored here; Pushwoosh registers the device with its push service.
        preferences(context).edit().putBoolean(UNREGISTERED, false).apply();
    }

    public void unregisterForPushNotifications() {
        // Only a flag is stored here; Pushwoosh also unregisters the device with its service.
        preferences(context).edit().putBoolean(UNREGISTERED, true).apply();
    }

    private String notificationReceiver() {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData != null ? metaData.getString(NOTIFICATION_RECEIVER) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The push service hands this device a push; false if it was dropped (unregistered). */
    public boolean deliverPush(Bundle push) {
        if (preferences(context).getBoolean(UNREGISTERED, false)) {
            return false;
        }
        String packageName = context.getPackageName();
        Intent broadcast = new Intent(packageName + ".action.PUSH_MESSAGE_RECEIVE")
                .setPackage(packageName)
                .putExtras(push)
                .putExtra(BasePushMessageReceiver.JSON_DATA_KEY, PushManagerImpl.bundleToJSON(push).toString());
        context.sendBroadcast(broadcast, packageName + ".permission.C2D_MESSAGE");

        // each push its own notification and tap, even two in the same millisecond
        int id = ++lastId;
        Intent open = new Intent(packageName + ".MESSAGE")
                .setPackage(packageName)
                .putExtra(PushManagerImpl.EXTRA_PUSH_BUNDLE, push);
        String receiver = notificationReceiver();
        if (receiver != null) {
            open.setClassName(packageName, receiver);
        }
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, id, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        int icon = context.getApplicationInfo().icon;
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(push.getString("title"))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build());
        return true;
    }
}
