/*
 * Gives typed access to a string store backed by SQLite. Each getter reads the stored text for a
 * key and converts it, returning the caller's default when the key is absent. Each putter stores
 * the value's string form. The instance is created lazily from the application context and reused.
 */
package com.lge.pegsolitaire.prefs;

import android.content.Context;
import android.util.Log;

import com.lge.pegsolitaire.application.MainApplication;

public class PrefsManager {

    /**
     * This field is static, so every constructor call replaces the helper that all instances use.
     */
    private static SqlitePrefsHelper prefs;
    private static PrefsManager instance;

    PrefsManager(Context context) {
        prefs = new SqlitePrefsHelper(context);
    }

    /**
     * The instance is built on first call from the application instance, so that instance must
     * already exist.
     */
    public static PrefsManager getInstance() {
        if (instance == null) {
            instance = new PrefsManager(MainApplication.getAppInstance());
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        String value = prefs.getValue(key);

        if (value == null) { // If value is null, return the default value
            return defValue;
        }

        // Only the text "true", in any case, gives true. Any other stored text, such as "yes",
        // gives false rather than defValue.
        boolean returnValue = Boolean.valueOf(value);
        return returnValue;
    }

    public int getInt(String key) {
        return getIntOrDefault(key, 0);
    }

    public int getIntOrDefault(String key, int defValue) {
        String value = prefs.getValue(key);

        if (value == null) { // If value is null, return the default value
            return defValue;
        }

        int returnValue;
        try {
            // Text such as "12a", or a number outside int range, makes the method fall back to
            // defValue.
            returnValue = Integer.parseInt(value);
        } catch (NumberFormatException e)
        {
            Log.e("NumberFormatException", "ERROR - " + e.getMessage());
            e.printStackTrace();
            returnValue = defValue;
        }

        return returnValue;
    }

    public long getLong(String key) {
        return getLongOrDefault(key, 0);
    }

    public long getLongOrDefault(String key, long defValue) {
        String value = prefs.getValue(key);

        if (value == null) { // If value is null, return the default value
            return defValue;
        }

        long returnValue;
        try {
            // On a parse failure this returns defValue as getIntOrDefault does, but it only logs
            // the message and prints no stack trace.
            returnValue = Long.valueOf(value);
        } catch (NumberFormatException e) {
            Log.e("NumberFormatException", "ERROR - " + e.getMessage());
            returnValue = defValue;
        }

        return returnValue;
    }

    public String getString(String key) {
        // A missing key yields the empty string rather than null.
        return getStringOrDefault(key, "");
    }

    public String getStringOrDefault(String key, String defValue) {
        String value = prefs.getValue(key);

        if (value == null) { // If value is null, return the default value
            return defValue;
        }

        return value;
    }

    public void putBoolean(String key, boolean value) {
        // The value is stored as "true" or "false", which is the text getBoolean reads back.
        String putValue = String.valueOf(value);
        prefs.putValue(key, putValue);
    }

    public void putInt(String key, int value) {
        String putValue = String.valueOf(value);
        prefs.putValue(key, putValue);
    }

    public void putLong(String key, long value) {
        String putValue = String.valueOf(value);
        prefs.putValue(key, putValue);
    }

    public void putString(String key, String value) {
        prefs.putValue(key, value);
    }
}
