/* Stand-in for AdMob's SDK entry (not served): the stand-in ads need no set-up, so initialize does nothing. */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {}

    public static void initialize(Context context) {}
}
