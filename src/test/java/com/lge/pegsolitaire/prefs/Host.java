package com.lge.pegsolitaire.prefs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;

import com.lge.pegsolitaire.activities.HomeActivity;
import com.lge.pegsolitaire.v2.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

import app.game.model.Position;
import br.ufc.great.termsandconditionslib.TermsChecker;
import it.moondroid.coverflow.components.ui.containers.FeatureCoverFlow;

/**
 * The host's part in the tests: what a device gives the app, time passing, and a store of this
 * test's own (PrefsManager keeps its helper in a static, so a new PrefsManager rebinds it to this
 * test's application).
 */
public final class Host {
    /** A win on the Standard board, each move "column row column row", ending in the centre. */
    private static final String WIN = "4244 2343 3133 5131 4323 1333 5351 7353 3432 3133 1434 3432 5434 "
            + "7454 5452 5153 3533 3234 1535 4525 5654 7555 3735 3436 5737 3735 2545 4565 5355 6545 4644";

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

    /** Taps the centred board of Home's chooser, which opens it. */
    public static void openCentredBoard(Activity home) {
        FeatureCoverFlow coverFlow = home.findViewById(R.id.boardGames);
        coverFlow.getChildAt(coverFlow.getScrollPosition()).performClick();
        idle(1000);
    }

    /** Wins the open Standard board by taps, leaving one peg in the centre. */
    public static void winStandard(Activity home) {
        ViewGroup board = home.findViewById(R.id.boardView);
        for (String move : WIN.split(" ")) {
            board.findViewWithTag(new Position(move.charAt(0) - '0', move.charAt(1) - '0').hashCode()).performClick();
            board.findViewWithTag(new Position(move.charAt(2) - '0', move.charAt(3) - '0').hashCode()).performClick();
            idle(150);
        }
        idle(1000);
    }
}
