package com.allelor.mobilize.target.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.allelor.mobilize.target.community.CommentsActivity;
import com.allelor.mobilize.target.community.ProfileActivity;
import com.pushwoosh.internal.PushManagerImpl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens a screen for a tapped push. The payload's "u" value carries notificationType and
 * notificationId.
 */
public class NotificationReceiver extends BroadcastReceiver {

    public static final String EXTRA_NOTIFICATION_ID = "EXTRA_NOTIFICATION_ID";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null != intent) {
            //first of all we call to this method to notify that we received push
            Bundle extras = PushManagerImpl.preHandlePush(context, intent);
            if (null != extras) {
                JSONObject data = PushManagerImpl.bundleToJSON(extras);
                try {
                    // "u" holds JSON encoded as a string, so it is parsed a second time. A missing
                    // key or a non-integer notificationType throws JSONException.
                    JSONObject uValue = new JSONObject(data.getString("u"));
                    int notificationType = uValue.getInt("notificationType");
                    String notificationId = uValue.getString("notificationId");
                    Intent i = null;
                    // types 0-2 refer to a post, type 3 to a user
                    if (notificationType == 1) {
                        i = new Intent(context, CommentsActivity.class);
                    } else if (notificationType == 0) {
                        i = new Intent(context, CommentsActivity.class);
                    } else if (notificationType == 2) {
                        i = new Intent(context, CommentsActivity.class);
                    } else if (notificationType == 3) {
                        i = new Intent(context, ProfileActivity.class);
                    }

                    // An unknown type leaves i null, so no activity starts, but postHandlePush
                    // below still runs.
                    if (i != null) {
                        i.putExtra(EXTRA_NOTIFICATION_ID, notificationId);
                        // Required because startActivity is called with a receiver's Context,
                        // outside any activity task.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }

                } catch (JSONException jsone) {
                    jsone.printStackTrace();
                    // On a parse failure nothing opens, but postHandlePush below still reports
                    // the push as opened.
                }

                //second we must call  to this method to send Opened Event response
                PushManagerImpl.postHandlePush(context, intent);
            }
        }
    }
}
