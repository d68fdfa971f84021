/*
 * Robolectric tests of Home's lifecycle. Each test builds a HomeActivity on a fresh store and
 * drives pause and resume through its ActivityController. It then checks either the MediaPlayer
 * behind the music object or the single reminder alarm left on the shadow alarm manager.
 */
package com.lge.pegsolitaire.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.media.MediaPlayer;
import android.os.SystemClock;

import com.lge.pegsolitaire.prefs.Host;
import com.lge.pegsolitaire.receivers.NotificationPublisher;
import com.lge.pegsolitaire.review.NotificationScheduler.NotificationType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Test
    public void leavingHomePausesTheMusicAndComingBackResumesIt() {
        // Must come first: it binds PrefsManager to this test's application and gives
        // ShadowMediaPlayer media info, which the activity's MediaPlayer.create needs to answer.
        Host.device();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Reads the MediaPlayer from the private "player" field of the object getMusicPlayer
        // returns, by reflection.
        MediaPlayer music = ReflectionHelpers.getField(home.get().getMusicPlayer(), "player");
        assertTrue(music.isPlaying());
        home.pause();
        assertFalse(music.isPlaying());
        home.resume();
        assertTrue(music.isPlaying());
    }

    @Test
    public void everyReturnToHomeSetsTheInactiveReminderAWeekAhead() {
        Host.device();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        ShadowAlarmManager alarms = shadowOf(home.get().getSystemService(AlarmManager.class));
        home.pause();
        // A minute passes between pause and resume. An alarm left over from the first start would
        // fall 60000 ms short of the expected time, well outside the 1000 ms tolerance below.
        Host.idle(60000);
        home.resume();
        // Only one alarm is pending after the return, so returns do not stack reminders.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // 604800000 ms is 7 × 24 × 3600 × 1000, one week; the 1000 ms delta absorbs clock movement
        // during the checks.
        assertEquals(SystemClock.elapsedRealtime() + 604800000L, alarm.triggerAtTime, 1000);
        // The default of -1 makes a missing type extra fail rather than match.
        assertEquals(NotificationType.INACTIVE.ordinal(),
                shadowOf(alarm.operation).getSavedIntent().getIntExtra(NotificationPublisher.notificationIdKey, -1));
    }
}
