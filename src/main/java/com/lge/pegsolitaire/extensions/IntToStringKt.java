/*
 * Formats an int in decimal under US locale, giving ASCII digits on any device locale.
 */
package com.lge.pegsolitaire.extensions;

import java.util.Locale;

public final class IntToStringKt {
    public static final String formatInt(int value) {
        return String.format(Locale.US, "%d", value);
    }
}
