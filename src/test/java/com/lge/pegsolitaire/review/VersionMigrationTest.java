/*
 * Checks VersionMigration through AppPrefs. A signed-in player with version 0 or no version stored
 * is signed out and marked for re-login; a signed-out player at version 1 or a signed-in one at 2
 * or 9 is left alone. Every run leaves version 9 stored. One test runs the migration through
 * MainApplication.onCreate, the other calls VersionMigration.migrate over a table of cases.
 */
package com.lge.pegsolitaire.review;

import static org.junit.Assert.*;

import com.lge.pegsolitaire.application.MainApplication;
import com.lge.pegsolitaire.prefs.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VersionMigrationTest {
    @Test
    public void aPlayerSignedInUnderAnOldVersionIsAskedToSignInAgainAtStart() {
        MainApplication app = (MainApplication) Host.device();
        AppPrefs prefs = store(1, true);
        app.onCreate();
        assertTrue(prefs.isReLoginRequested());
        assertFalse(prefs.isSignedIn());
        assertEquals(9, prefs.getAppVersion());
    }

    @Test
    public void onlyOldOrUnknownVersionsWithASignedInPlayerAreAsked() {
        Host.device();
        int[][] cases = { // version (-1: none stored), signed in (1), asked again (1)
                {-1, 1, 1}, {0, 1, 1}, {1, 0, 0}, {2, 1, 0}, {9, 1, 0}};
        for (int[] c : cases) {
            AppPrefs prefs = store(c[0], c[1] == 1);
            VersionMigration.migrate();
            // A player asked again is also signed out; the others keep their signed-in flag.
            assertEquals(c[2] == 1, prefs.isReLoginRequested());
            assertEquals(c[1] == 1 && c[2] == 0, prefs.isSignedIn());
            assertEquals(9, prefs.getAppVersion());
        }
    }

    private static AppPrefs store(int version, boolean signedIn) {
        AppPrefs prefs = new AppPrefs();
        if (version >= 0) { // -1 comes first: this test's fresh store holds no version yet
            prefs.setAppVersion(version);
        }
        prefs.setSignedIn(signedIn);
        // Cleared so each case starts without a re-login flag left by the case before.
        prefs.setReLoginRequested(false);
        return prefs;
    }
}
