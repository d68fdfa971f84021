/*
 * Sizes an ad banner to the full screen width. It reads display metrics from the activity's
 * window, converts the width from pixels to density-independent pixels, and asks the ads library
 * for an anchored adaptive banner size for the current orientation.
 */
package com.lge.pegsolitaire.extensions;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import kotlin.jvm.internal.Intrinsics;

public final class AdSizeKt {
    public static final void applyAdaptiveSize(AdView adView, Activity activity) {
        Intrinsics.checkNotNullParameter(adView, "$this$setAdSize");
        Intrinsics.checkNotNullParameter(activity, "activity");
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager windowManager = activity.getWindowManager();
        Intrinsics.checkNotNullExpressionValue(windowManager, "activity.windowManager");
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        // screen width in dp
        int adWidth = (int) (adWidthPixels / density);
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth));
    }
}
