/*
 * A board coordinate compared by column and row, carrying at most one listener, which
 * notifyListener calls when set.
 */
package app.game.model;

public class Position {
    public int column;
    public int row;

    private Listener listener;

    public Position(int column, int row) {
        this.column = column;
        this.row = row;
    }

    public void notifyListener() {
        if (listener != null) {
            listener.onChanged();
        }
    }

    /**
     * Replaces any earlier listener, since only one is kept.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Position.class != o.getClass()) return false;
        Position position = (Position) o;
        return column == position.column && row == position.row;
    }

    @Override
    public int hashCode() {
        // Example: column 2, row 3 hashes to 65. The fields are public, so changing them while a
        // Position is a map key makes the entry unreachable.
        return column * 31 + row;
    }

    @Override
    public String toString() {
        return "Position{x=" + column + ", y=" + row + '}';
    }

    public interface Listener {
        void onChanged();
    }
}
