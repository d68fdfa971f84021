/*
 * Wraps PrefsManager with typed accessors for three keys. These are the stored app version, which
 * reads -1 when never written, and the reLoginRequested and isSignedIn flags, which read false
 * when absent. Each setter writes straight through to the shared PrefsManager instance.
 */
package com.lge.pegsolitaire.review;

import com.lge.pegsolitaire.prefs.PrefsManager;

public class AppPrefs {
    final private PrefsManager prefs = PrefsManager.getInstance();

    public int getAppVersion() {
        return this.prefs.getIntOrDefault("appVersion", -1);
    }

    public boolean isReLoginRequested() {
        return this.prefs.getBoolean("reLoginRequested", false);
    }

    public boolean isSignedIn() {
        return this.prefs.getBoolean("isSignedIn", false);
    }

    public void setAppVersion(int appVersion) {
        this.prefs.putInt("appVersion", appVersion);
    }

    public void setReLoginRequested(boolean reLoginRequested) {
        this.prefs.putBoolean("reLoginRequested", reLoginRequested);
    }

    public void setSignedIn(boolean signedIn) {
        this.prefs.putBoolean("isSignedIn", signedIn);
    }
}
