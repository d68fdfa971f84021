/*
 * Formats a long in decimal under US locale, giving ASCII digits on any device locale.
 */
package com.lge.pegsolitaire.extensions;

import java.util.Locale;

public final class LongToStringKt {
    public static final String formatLong(long value) {
        return String.format(Locale.US, "%d", value);
    }
}
