package app.game.model;

import android.view.ViewGroup;

import java.util.Set;

import app.game.view.Renderable;

/**
 * Piece represents your model class implementing the core mechanics of the game. The word
 *  {@code piece} is intended to imply can be other types such as a character, or even larger scale
 *  representations such as continent, country or region (i.e Risk).
 */
public abstract class Piece implements Renderable {
    protected ViewGroup view;

    /**
     * The drawable argument is not stored here; subclasses that need it must keep it themselves.
     */
    protected Piece(int drawable) {
    }

    public abstract Set<Position> getMoves(Position from);

    public abstract void attachTo(ViewGroup container);

    public abstract void detach();
}
