/* Stand-in for Google Play Games' Player (not served here): named after the signed-in account;
   the stand-in has no photos. */
package com.google.android.gms.games;

import android.net.Uri;

public class Player {
    private final String displayName;

    Player(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getHiResImageUri() {
        return null;
    }
}
