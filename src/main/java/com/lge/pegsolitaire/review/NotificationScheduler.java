/*
 * Schedules reminder notifications for one week later through AlarmManager. schedule picks the
 * text for the requested type, and buildNotification wraps it in a notification that opens
 * HomeActivity. scheduleNotification then hands it to NotificationPublisher through a broadcast
 * PendingIntent whose request code is the type's ordinal. cancel rebuilds the same intent and
 * request code, so it matches the alarm scheduled for that type.
 */
package com.lge.pegsolitaire.review;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.lge.pegsolitaire.activities.HomeActivity;
import com.lge.pegsolitaire.board.BoardInfo;
import com.lge.pegsolitaire.prefs.PrefsManager;
import com.lge.pegsolitaire.receivers.NotificationPublisher;
import com.lge.pegsolitaire.v2.R;

public class NotificationScheduler {
    /**
     * Ordinals double as the PendingIntent request code and the notification id extra, so LOGIN
     * (0) and INACTIVE (1) each keep one pending alarm of their own.
     */
    public enum NotificationType {
        LOGIN,
        INACTIVE
    }

    private Context context;
    private AlarmManager alarmManager;

    public NotificationScheduler(Context context) {
        this.context = context;
        this.alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * The type ordinal travels as the notification id, so a later notification of the same type
     * reuses that id.
     */
    private Intent buildIntent(Notification notification, NotificationType notificationType) {
        Intent notificationIntent = new Intent(this.context, NotificationPublisher.class);
        notificationIntent.putExtra(NotificationPublisher.notificationIdKey, notificationType.ordinal());
        notificationIntent.putExtra(NotificationPublisher.notificationKey, notification);
        return notificationIntent;
    }

    private void scheduleNotification(Notification notification, long delay, NotificationType notificationType) {
        Intent notificationIntent = this.buildIntent(notification, notificationType);

        // The same type and request code yield a matching PendingIntent, so scheduling a type
        // again replaces its earlier alarm; FLAG_UPDATE_CURRENT swaps in the new notification
        // extra.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, notificationType.ordinal(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Elapsed realtime ignores wall-clock changes; ELAPSED_REALTIME_WAKEUP wakes the device
        // when the alarm fires, and on newer APIs set may deliver it later than asked.
        long futureInMillis = SystemClock.elapsedRealtime() + delay;

        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
    }

    public void cancel(Notification notification, NotificationType notificationType) {
        Intent notificationIntent = this.buildIntent(notification, notificationType);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, notificationType.ordinal(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Intent matching ignores extras, so which alarm is cancelled depends only on the type,
        // not on the notification passed in.
        if (pendingIntent != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    public Notification buildNotification(String content) {
        Intent intent = new Intent(context, HomeActivity.class);
        // Request code 0 with FLAG_ONE_SHOT means the tap intent can be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, NotificationPublisher.channelId);
        builder.setContentTitle(this.context.getString(R.string.notification_title));
        builder.setContentText(content);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(content);

        builder.setStyle(bigTextStyle);

        builder.setSmallIcon(R.drawable.peg_icon_notification);
        builder.setContentIntent(pendingIntent);
        builder.setColor(ContextCompat.getColor(context, R.color.notification_color));
        // Tapping the notification also dismisses it.
        builder.setAutoCancel(true);

        return builder.build();
    }

    public void schedule(NotificationType notificationType) {
        PrefsManager prefs = PrefsManager.getInstance();
        String content = "";
        // A stored name equal to the player_name string is replaced by an empty string in the
        // logged-in text, as is a missing name.
        String username = prefs.getStringOrDefault("UserName", "");

        if (notificationType == NotificationType.INACTIVE) {
            // The branch depends on the shared BoardInfo unlocked flag, not on any sign-in state
            // kept in this class.
            if (BoardInfo.getInstance().isUnlocked()) {
                Log.d("DEBUG_LOGIN", "ta logado");
                content = String.format(
                    context.getString(R.string.inactive_notification_content_logged),
                    username.equals(context.getString(R.string.player_name)) ? "" : username
                );
            } else {
                Log.d("DEBUG_LOGIN", "NAO ta logado");
                content = context.getString(R.string.inactive_notification_content);
            }
        } else if (notificationType == NotificationType.LOGIN) {
            content = context.getString(R.string.login_notification_content);
        }

        Notification notification = this.buildNotification(content);
        // One week after scheduling.
        this.scheduleNotification(notification, DateUtils.WEEK_IN_MILLIS, notificationType);
    }
}
