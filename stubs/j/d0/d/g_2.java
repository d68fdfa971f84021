// Stands for Kotlin's kotlin.jvm.internal.Intrinsics under a hidden name; hands on to it.
package j.d0.d;

import kotlin.jvm.internal.Intrinsics;

public final class g_2 {
    /** The null check on a parameter. */
    public static void e(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    /** The null check on an expression's value. */
    public static void d(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }
}
