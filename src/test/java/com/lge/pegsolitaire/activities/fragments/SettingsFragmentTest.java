/*
 * Tests Home's settings controls through taps. The settings button shows and hides the sound and
 * notification buttons, and back hides them without closing Home. Both switches persist: a second
 * HomeActivity on the same store starts with the choice made in the first, and a tap turns it
 * back. Music is checked through the MediaPlayer field; notifications by firing the pending
 * reminder by hand and counting what the shadow notification manager received.
 */
package com.lge.pegsolitaire.activities.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;

import com.lge.pegsolitaire.activities.HomeActivity;
import com.lge.pegsolitaire.prefs.Host;
import com.lge.pegsolitaire.receivers.NotificationPublisher;
import com.lge.pegsolitaire.v2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    @Test
    public void settingsButtonAndBackShowAndHideTheControls() {
        HomeActivity home = Host.home();
        assertControls(home, View.INVISIBLE);
        tap(home, R.id.settings_button);
        assertControls(home, View.VISIBLE);
        tap(home, R.id.settings_button);
        assertControls(home, View.INVISIBLE);
        tap(home, R.id.settings_button);
        // Back goes as a real key down and up pair through the decor view, so it takes the
        // window's key path rather than a direct onBackPressed call.
        View decor = home.getWindow().getDecorView();
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertControls(home, View.INVISIBLE);
        // With the controls open, back only closes them and Home stays.
        assertFalse(home.isFinishing());
    }

    @Test
    public void soundOffPausesTheMusicAndStaysOffAtTheNextStart() {
        HomeActivity home = Host.home();
        assertTrue(music(home).isPlaying());
        tap(home, R.id.settings_button);
        tap(home, R.id.sound_button);
        assertFalse(music(home).isPlaying());

        // A new Home on the same store reads the saved sound choice and starts silent.
        HomeActivity next = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertFalse(music(next).isPlaying());
        tap(next, R.id.settings_button);
        tap(next, R.id.sound_button);
        assertTrue(music(next).isPlaying());
    }

    @Test
    public void notificationsOffStayOffAndTheReminderIsDroppedUntilOn() throws Exception {
        HomeActivity home = Host.home();
        ShadowAlarmManager alarms = shadowOf(home.getSystemService(AlarmManager.class));
        ShadowNotificationManager posted = shadowOf(home.getSystemService(NotificationManager.class));
        // Unlike getNextScheduledAlarm, peek leaves the alarm on the list, so the same object can
        // be compared after the next start.
        ShadowAlarmManager.ScheduledAlarm reminder = alarms.peekNextScheduledAlarm();
        tap(home, R.id.settings_button);
        tap(home, R.id.notification_button);
        // Fires the reminder's PendingIntent as the alarm would; with notifications off, nothing
        // is posted.
        reminder.operation.send();
        Host.idle(100);
        assertEquals(0, posted.size());

        HomeActivity next = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The next alarm is the very same object: starting Home with notifications off put no new
        // reminder in its place.
        assertSame(reminder, alarms.peekNextScheduledAlarm());
        tap(next, R.id.settings_button);
        tap(next, R.id.notification_button);
        reminder.operation.send();
        Host.idle(100);
        // With notifications back on, the same reminder posts on the publisher's channel, which
        // now exists on the manager.
        Notification shown = posted.getAllNotifications().get(0);
        assertEquals(NotificationPublisher.channelId, shown.getChannelId());
        assertNotNull(next.getSystemService(NotificationManager.class).getNotificationChannel(NotificationPublisher.channelId));
    }

    private static void tap(HomeActivity home, int id) {
        home.findViewById(id).performClick();
    }

    private static void assertControls(HomeActivity home, int visibility) {
        assertEquals(visibility, home.findViewById(R.id.sound_button).getVisibility());
        assertEquals(visibility, home.findViewById(R.id.notification_button).getVisibility());
    }

    private static MediaPlayer music(HomeActivity home) {
        // Reads the MediaPlayer from the private "player" field of the object getMusicPlayer
        // returns.
        return ReflectionHelpers.getField(home.getMusicPlayer(), "player");
    }
}
