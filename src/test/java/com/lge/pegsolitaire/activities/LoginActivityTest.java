/*
 * Tests the login screen's two choices through one helper that builds a fresh LoginActivity, taps
 * a view and returns the Home intent it started. Between the two choices it checks the guest's
 * login reminder and that a later splash screen goes straight to Home. The store is shared across
 * all these steps, so the first-run flag is set back to true before the sign-in choice.
 */
package com.lge.pegsolitaire.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.SystemClock;

import com.lge.pegsolitaire.prefs.Host;
import com.lge.pegsolitaire.prefs.PrefsManager;
import com.lge.pegsolitaire.receivers.NotificationPublisher;
import com.lge.pegsolitaire.review.NotificationScheduler.NotificationType;
import com.lge.pegsolitaire.v2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import br.ufc.great.termsandconditionslib.TermsChecker;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Test
    public void eachChoiceOpensHomeAndGuestGetsTheLoginReminder() {
        Application app = Host.device();
        TermsChecker.acceptTerms(app);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

        Intent home = choose(R.id.play_as_guest_tv);
        // A guest's Home intent has no "extraLogin" extra at all, not merely a false one.
        assertFalse(home.hasExtra("extraLogin"));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // Exact match: the reminder is due 604800000 ms, one week, after the tap on the
        // elapsed-realtime clock.
        assertEquals(SystemClock.elapsedRealtime() + 604800000L, alarm.triggerAtTime);
        Intent reminder = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotificationType.LOGIN.ordinal(), reminder.getIntExtra(NotificationPublisher.notificationIdKey, -1));
        // The Notification itself travels inside the alarm's intent under notificationKey, so its
        // text can be checked before anything is posted.
        Notification n = reminder.getParcelableExtra(NotificationPublisher.notificationKey);
        assertEquals(app.getString(R.string.login_notification_content), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // With the login first run done, the splash screen goes on to Home after 3100 ms of idle
        // time instead of showing login again.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.idle(3100);
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // Makes the next login screen a first run again; choose then asserts the tap clears it.
        PrefsManager.getInstance().putBoolean("loginFirstTimeRun", true);
        home = choose(R.id.sign_in_button_intro);
        assertTrue(home.getBooleanExtra("extraLogin", false));
        // getNextScheduledAlarm took the guest's alarm off the shadow's list above, so null here
        // means signing in scheduled no reminder.
        assertNull(alarms.getNextScheduledAlarm());
    }

    /** Taps a choice on a new login screen; returns the Home it opens, the first run done. */
    private static Intent choose(int id) {
        // setup runs create, start and resume, so the tapped view exists and takes clicks.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(id).performClick();
        // The default of true makes a flag that was never written fail; every choice must mark the
        // first run done.
        assertFalse(PrefsManager.getInstance().getBoolean("loginFirstTimeRun", true));
        // getNextStartedActivity pops the intent, so each call to choose sees only its own tap's
        // result.
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return home;
    }
}
