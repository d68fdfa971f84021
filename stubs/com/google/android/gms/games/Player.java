/* Stand-in for Google Play Games' Player (not served here): named after the signed-in account,
   with the account's photo (or none) as its hi-res image. */
package com.google.android.gms.games;

import android.net.Uri;

public class Player {
    private final String displayName;
    private final Uri hiResImageUri;

    Player(String displayName, Uri hiResImageUri) {
        this.displayName = displayName;
        this.hiResImageUri = hiResImageUri;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getHiResImageUri() {
        return hiResImageUri;
    }
}
