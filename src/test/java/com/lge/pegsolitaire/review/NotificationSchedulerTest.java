/*
 * Checks the text of the INACTIVE notification that NotificationScheduler schedules. With a
 * signed-in player it names the stored UserName; otherwise it is the inactive_notification_content
 * string. The helper reads the text back from the Notification carried by the next AlarmManager
 * alarm.
 */
package com.lge.pegsolitaire.review;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;

import com.lge.pegsolitaire.board.BoardInfo;
import com.lge.pegsolitaire.prefs.Host;
import com.lge.pegsolitaire.prefs.PrefsManager;
import com.lge.pegsolitaire.receivers.NotificationPublisher;
import com.lge.pegsolitaire.v2.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationSchedulerTest {
    @After
    public void signOut() {
        // BoardInfo is a shared singleton, so the signed-in flag is reset after each test.
        BoardInfo.getInstance().setUnlocked(false);
    }

    @Test
    public void inactiveTextNamesOnlyASignedInPlayer() {
        Application app = Host.device();
        PrefsManager.getInstance().putString("UserName", "Ana");
        assertEquals("Ana, your pegs miss you! Come back and play.", inactiveText(app, true));
        assertEquals(app.getString(R.string.inactive_notification_content), inactiveText(app, false));
        PrefsManager.getInstance().putString("UserName", app.getString(R.string.player_name));
        // A name equal to the default player_name string is left out, leaving the sentence to
        // start with a comma.
        assertEquals(", your pegs miss you! Come back and play.", inactiveText(app, true));
    }

    private static String inactiveText(Application app, boolean signedIn) {
        BoardInfo.getInstance().setUnlocked(signedIn);
        new NotificationScheduler(app).schedule(NotificationScheduler.NotificationType.INACTIVE);
        // Robolectric's shadows expose the next scheduled alarm and the Intent saved in its
        // PendingIntent; the Notification travels as a parcelable extra under
        // NotificationPublisher.notificationKey.
        Notification n = shadowOf(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation)
                .getSavedIntent().getParcelableExtra(NotificationPublisher.notificationKey);
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }
}
