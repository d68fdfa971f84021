// Stands for androidx.core.view.ViewGroupKt under a hidden name: a(group) is its children in order,
// handed on to ViewGroupKt.getChildren (core-ktx, served with fragment).
package e.g.l;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewGroupKt;

import kotlin.sequences.Sequence;

public final class v {
    public static Sequence<View> a(ViewGroup group) {
        return ViewGroupKt.getChildren(group);
    }
}
