// Stands for ViewPump (io.github.inflationx:viewpump, served) under its hidden name; hands on to it.
// h: ViewPump's companion (a: builder, c: init); a: the builder (a: add interceptor, b: build).
package g.a.a.a;

import io.github.inflationx.viewpump.Interceptor;
import io.github.inflationx.viewpump.ViewPump;

public final class f_2 {
    public static final c h = new c();
    final ViewPump p;

    f_2(ViewPump p) {
        this.p = p;
    }

    public static final class c {
        public a a() {
            return new a();
        }

        public void c(f_2 f) {
            ViewPump.init(f.p);
        }
    }

    public static final class a {
        private final ViewPump.Builder u = ViewPump.builder();

        public a a(Interceptor i) {
            u.addInterceptor(i);
            return this;
        }

        public f_2 b() {
            return new f_2(u.build());
        }
    }
}
