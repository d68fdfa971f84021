package app.game.view;

import android.view.ViewGroup;

/**
 * Something drawn on the board that can move its image from one cell to another.
 */
public interface Renderable {
    void moveTo(ViewGroup cell);
}
