/*
 * Derives an approximate dpi as 160 times the display density, truncated, and logs both values;
 * e.g. density 1.5 gives 240.
 */
package com.lge.pegsolitaire.review;

import android.content.Context;
import android.util.Log;

public class DensityUtils {
    public static int getDensityDpi(Context context) {
        Log.i("Density: ", "Density: " + context.getResources().getDisplayMetrics().density);
        int densityDpi = (int) (160f * context.getResources().getDisplayMetrics().density);
        Log.i("Density dpi: ", "Density dpi: " + densityDpi);
        return densityDpi;
    }
}
