/*
 * When the stored version is 1 or less, including the unset -1, turns a signed-in state into a
 * re-login request and clears the signed-in flag. Storing 9 afterwards stops later calls from
 * repeating this.
 */
package com.lge.pegsolitaire.review;

public class VersionMigration {
    public static void migrate() {
        AppPrefs prefs = new AppPrefs();
        int version = prefs.getAppVersion();
        if (version <= 1) {
            if (prefs.isSignedIn()) {
                prefs.setReLoginRequested(true);
                prefs.setSignedIn(false);
            }
        }

        prefs.setAppVersion(9);
    }
}
