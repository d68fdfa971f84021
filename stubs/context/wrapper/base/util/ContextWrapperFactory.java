// Stands for the hidden context wrapper factory: hands on to ViewPumpContextWrapper.wrap (served),
// so ViewPump (and calligraphy's default font) reaches every inflated view.
package context.wrapper.base.util;

import android.content.Context;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public final class ContextWrapperFactory {
    public static Context wrap(Context base) {
        return ViewPumpContextWrapper.wrap(base);
    }
}
