/* Stand-in for Flurry analytics (no served version has these calls): logs with android.util.Log the
   init and the sessions it is given, when logging is enabled; keeps nothing else. */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";
    private static boolean logEnabled;

    private FlurryAgent() {}

    public static void setLogEnabled(boolean enabled) { logEnabled = enabled; }

    public static void init(Context context, String apiKey) { log("init"); }

    public static void onStartSession(Context context) { log("session start: " + context.getClass().getSimpleName()); }

    public static void onEndSession(Context context) { log("session end: " + context.getClass().getSimpleName()); }

    private static void log(String message) {
        if (logEnabled) Log.i(TAG, message);
    }
}
