package app.game.core.view;

import android.view.ViewGroup;

/**
 * A board view without cells: attach only lets the subclass draw into the parent.
 */
public abstract class SimpleBoardView {
    public abstract void createUI(ViewGroup parent);

    public void attach(ViewGroup parent) {
        createUI(parent);
    }
}
