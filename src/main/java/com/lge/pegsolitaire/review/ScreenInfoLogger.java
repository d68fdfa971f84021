/*
 * Logs the screen's density scale, the matching dpi value and its size bucket under the tag
 * "Device Screen", for diagnostics only; nothing is returned or stored.
 */
package com.lge.pegsolitaire.review;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

public class ScreenInfoLogger {
    public static void logScreenInfo(Context context) {
        Resources resources = context.getResources();

        float density = resources.getDisplayMetrics().density;
        Log.i("Device Screen", "Density: " + density);

        // Dpi is density times 160, truncated; e.g. a density of 2.625 gives 420.
        int densityDpi = (int)(resources.getDisplayMetrics().density * 160f);
        Log.i("Device Screen", "Density dpi: " + densityDpi);

        // Masking keeps only the size bits of screenLayout; an undefined size matches none of the
        // branches and logs nothing.
        int densityScreenSize = resources.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (densityScreenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            Log.i("Device Screen", "Screen size: Large");
        } else if (densityScreenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            Log.i("Device Screen", "Screen size: Normal");
        } else if (densityScreenSize == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            Log.i("Device Screen", "Screen size: Small");
        } else if (densityScreenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            Log.i("Device Screen", "Screen size: XLarge");
        }
    }
}
