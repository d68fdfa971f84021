/* Stand-in for AdMob's ad request (not served): an empty request made by AdRequest.Builder().build(). */
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {}

    public static final class Builder {
        public AdRequest build() { return new AdRequest(); }
    }
}
