/*
 * Robolectric tests of how the terms screen is reached and left. It is reached from the splash on
 * a first start, from the drawer to read again, and from the notification posted when the stored
 * versions are older than the fetched ones. The library checks on a background thread, so checked
 * joins that thread before any assertion reads what it stored. next reads, and consumes, the
 * activity another activity started.
 */
package com.lge.pegsolitaire.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.lge.pegsolitaire.prefs.Host;
import com.lge.pegsolitaire.prefs.PrefsManager;
import com.lge.pegsolitaire.v2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import br.ufc.great.termsandconditionslib.TermsAndConditions;

@RunWith(RobolectricTestRunner.class)
public class DisclaimerActivityTest {
    /** Waits for the terms library's checker thread, which its init starts. */
    private static void checked() throws InterruptedException {
        // When no thread has that name the loop does nothing; each join waits at most ten seconds.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("terms-checker")) t.join(10_000);
        }
    }

    private static String next(Activity a) {
        // getNextStartedActivity removes the intent it returns, so each call gives the next one
        // not yet read, and null when none remain.
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    private static String splashGoesTo() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash is given three seconds of Host.idle before the activity it started is read.
        Host.idle(3000);
        return next(splash);
    }

    @Test
    public void splashShowsFetchedTermsAndAcceptingGoesOnToLogin() throws Exception {
        Host.device();
        // The fetch must land before the splash decides, so the texts are already stored when the
        // terms screen opens.
        checked();
        assertEquals(DisclaimerActivity.class.getName(), splashGoesTo());
        DisclaimerActivity d = Robolectric.buildActivity(DisclaimerActivity.class).setup().get();
        assertTrue(((TextView) d.findViewById(R.id.terms_text)).getText().toString().startsWith("Terms of Use of Peg Solitaire"));
        assertTrue(((TextView) d.findViewById(R.id.privacy_text)).getText().toString().startsWith("Privacy Policy of Peg Solitaire"));
        // The terms were not accepted before and loginFirstTimeRun is unset, so accepting goes on
        // to login.
        d.findViewById(R.id.accept_button).performClick();
        assertEquals(LoginActivity.class.getName(), next(d));
        assertTrue(d.isFinishing());
        // Once the terms are accepted, a new splash skips them.
        assertEquals("next start skips the terms", LoginActivity.class.getName(), splashGoesTo());

        Host.device();
        PrefsManager.getInstance().putBoolean("loginFirstTimeRun", false);
        // With loginFirstTimeRun false and the stored acceptance removed, the screen acts as on a
        // first start but leads to Home.
        TermsAndConditions.getPreferences(d).edit().remove("terms_accepted").commit();
        d = Robolectric.buildActivity(DisclaimerActivity.class).setup().get();
        d.findViewById(R.id.accept_button).performClick();
        assertEquals("after the first run", HomeActivity.class.getName(), next(d));
    }

    @Test
    public void aSplashLeftEarlyOpensNothing() {
        Host.device();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Host.idle(1000);
        // The splash is destroyed one second into its wait, and no activity may be started after
        // it is gone.
        splash.pause().stop().destroy();
        Host.idle(3000);
        assertNull(next(splash.get()));
    }

    @Test
    public void drawerItemOpensItToReadAgain() {
        HomeActivity home = Host.home();
        // Drains whatever Home started by itself, so the next intent read comes from the drawer.
        while (next(home) != null) { }
        ((NavigationView) home.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.mn_disclaimer, 0);
        assertEquals(DisclaimerActivity.class.getName(), next(home));
        DisclaimerActivity d = Robolectric.buildActivity(DisclaimerActivity.class).setup().get();
        d.findViewById(R.id.accept_button).performClick();
        // The terms were already accepted when the screen opened, so accepting starts nothing and
        // only finishes the screen.
        assertNull("accepting again only closes it", next(d));
        assertTrue(d.isFinishing());
    }

    @Test
    public void changedTermsPostANotificationWhoseTapOpensIt() throws Exception {
        Application app = Host.device();
        checked();
        // Stored as of an older version fetched two days ago; the held documents are newer.
        TermsAndConditions.getPreferences(app).edit().putString("terms_version", "0")
                .putLong("fetch_time", System.currentTimeMillis() - 2 * 86_400_000L).commit();
        // Initialising again starts a new check. The back-dated fetch_time makes a fetch due, and
        // the older stored terms version makes the result an update, which posts one notification.
        new TermsAndConditions.Builder(app).setAppName(app.getString(R.string.app_name))
                .setNotificationIcon(R.mipmap.ic_launcher_v2).init();
        checked();
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        // Sending the content intent does what a tap does; after a short idle, the started
        // activity is the terms screen.
        posted.get(0).contentIntent.send();
        Host.idle(100);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(DisclaimerActivity.class.getName(), opened.getComponent().getClassName());
    }
}
