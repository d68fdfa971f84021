// Stands for Kotlin's kotlin.jvm.internal.StringCompanionObject under a hidden name; a is the
// instance, b hands on to Kotlin's own.
package j.d0.d;

import kotlin.jvm.internal.StringCompanionObject;

public final class o {
    public static final o a = new o();
    public final StringCompanionObject b = StringCompanionObject.INSTANCE;

    private o() {
    }
}
