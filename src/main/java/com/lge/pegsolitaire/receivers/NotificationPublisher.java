/*
 * Posts a ready-built Notification carried in the received intent, under the id also carried
 * there, unless the user has switched notifications off. Senders must put the notification and the
 * id under the two static key names. On Android O and later the channel is created first, so the
 * post always has a channel to go to.
 */
package com.lge.pegsolitaire.receivers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.lge.pegsolitaire.prefs.PrefsManager;
import com.lge.pegsolitaire.v2.R;

public class NotificationPublisher extends BroadcastReceiver {
    public static String notificationKey = "notification";
    public static String notificationIdKey = "notification-id";
    public static String channelId = "com.lge.pegsolitaire.v2.Notifications";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, context.getString(R.string.notification_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        Notification notification = intent.getParcelableExtra(notificationKey);
        // A missing id extra falls back to 0.
        int id = intent.getIntExtra(notificationIdKey, 0);
        // Notifications stay on until this preference is stored as false.
        if (PrefsManager.getInstance().getBoolean("NotificationsModeOnSharedPreferences", true)) {
            notificationManager.notify(id, notification);
        }
    }
}
