/* Stand-in for AdMob's load error (not served): only named by AdListener; the stand-in ads never fail. */
package com.google.android.gms.ads;

public final class LoadAdError {
    private LoadAdError() {}
}
