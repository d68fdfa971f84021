/* Stand-in for AdMob's ad listener (not served): callbacks with empty defaults, for apps to override. */
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {}
    public void onAdFailedToLoad(LoadAdError error) {}
    public void onAdLoaded() {}
}
