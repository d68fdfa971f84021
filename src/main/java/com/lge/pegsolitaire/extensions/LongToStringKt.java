package com.lge.pegsolitaire.extensions;

import j.d0.d.g_2;
import j.d0.d.o;

import java.util.Arrays;
import java.util.Locale;

public final class LongToStringKt {
    public static final String formatLong(long value) {
        o kotlinObject = o.a;
        // Locale.US keeps ASCII digits whatever the device locale, so -5 always becomes "-5".
        Locale locale = Locale.US;
        Object[] objects = new Object[1];
        objects[0] = Long.valueOf(value);
        String format = String.format(locale, "%d",
                Arrays.copyOf(objects, objects.length));
        g_2.d(format,"java.lang.String.format(locale, format, *args)");
        return format;
    }
}
