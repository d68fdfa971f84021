// Stands for e.n.b, MainApplication's hidden base class: a plain Application base.
package e.n;

public class b extends android.app.Application {
}
