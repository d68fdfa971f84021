package com.lge.pegsolitaire.prefs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.lge.pegsolitaire.activities.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

import br.ufc.great.termsandconditionslib.TermsChecker;

/**
 * The host's part in the tests: what a device gives the app, time passing, and a store of this
 * test's own (PrefsManager keeps its helper in a static, so a new PrefsManager rebinds it to this
 * test's application).
 */
public final class Host {
    /** This test's empty store and the media framework (MediaPlayer.create answers). */
    public static Application device() {
        Application app = RuntimeEnvironment.getApplication();
        new PrefsManager(app);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        return app;
    }

    /** Play services installed on the device, which Google sign-in needs. */
    public static void playServices() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Lets ms of time pass on the main looper, in 50 ms steps so animations run. */
    public static void idle(long ms) {
        for (long t = 0; t < ms; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /** Home as a returning guest opens it: terms accepted, login and drawer first runs done. */
    public static HomeActivity home() {
        TermsChecker.acceptTerms(device());
        PrefsManager.getInstance().putBoolean("loginFirstTimeRun", false);
        PrefsManager.getInstance().putBoolean("appFirstRunPref", false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle(1000);
        return home;
    }
}
