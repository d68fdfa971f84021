/*
 * Tracks which piece sits on each position of a BoardView layout, with null marking an empty
 * position. The constructor seeds the map with every layout position and wires each position's
 * listener to onPositionTapped, so subclasses handle taps through that hook and fill the board in
 * setUp. place and remove update both the map and the piece's view, and onTurnStart stores the
 * current turn ID.
 */
package app.game.core;

import java.util.HashMap;
import java.util.Map;

import app.game.model.Piece;
import app.game.model.Position;
import app.game.view.BoardView;

public abstract class Board implements TurnListener {
    private BoardView layout;

    protected int turn;
    protected Map<Position, Piece> occupants;

    public abstract void setUp();
    public abstract void onPositionTapped(Position position);

    protected Board(BoardView layout) {
        this.layout = layout;
        this.occupants = new HashMap<>();

        // Keys come only from the layout, so requirePosition rejects any other position; Position
        // equality is by column and row, so an equal copy also passes.
        for (Position position : layout.getPositions()) {
            occupants.put(position, null);

            // Forward events of this position to onPositionTapped.
            position.setListener(new Position.Listener() {
                @Override
                public void onChanged() {
                    onPositionTapped(position);
                }
            });
        }
    }

    /**
     * Removing a piece from this Board
     * @param piece Piece to remove from the Board
     */
    private void removePiece(Piece piece) {
        // Replacing the value of an existing key is not a structural change to the HashMap, so
        // iteration stays valid; a piece that is not on the board leaves the map unchanged.
        for (Map.Entry<Position, Piece> entry : occupants.entrySet()) {
            if (piece.equals(entry.getValue())) {
                occupants.put(entry.getKey(), null);
                return;
            }
        }
    }

    /**
     * Ensuring a `piece` is present in this Board.
     * @param piece piece to check for.
     * @throws IllegalArgumentException is thrown if `piece` not found.
     */
    private void requirePiece(Piece piece) {
        if (! occupants.values().contains(piece)) {
            String message = "This board does not contain this piece!";
            throw new IllegalArgumentException(message);
        }
    }

    private void requirePosition(Position position) {
        if (! occupants.keySet().contains(position)) {
            String message = "This board does not contain this position!";
            throw new IllegalArgumentException(message);
        }
    }

    @Override
    public void onTurnStart(int turnID) {
        this.turn = turnID;
    }

    /**
     * Keys are never added or removed after construction, so countEmpty plus countOccupied always
     * equals the number of layout positions.
     */
    public int countEmpty() {
        int empty = 0;
        for (Map.Entry<Position, Piece> entry : occupants.entrySet()) {
            if (entry.getValue() == null) { empty++; }
        }
        return empty;
    }

    /**
     * Returns null when the piece is not on the board.
     */
    public Position findPosition(Piece piece) {
        Position position = null;

        for (Map.Entry<Position, Piece> entry : occupants.entrySet()) {
            if (piece.equals(entry.getValue())) {
                position = entry.getKey();
            }
        }

        return position;
    }

    public int countOccupied() {
        int occupied = 0;
        for (Map.Entry<Position, Piece> entry : occupants.entrySet()) {
            if (entry.getValue() != null) { occupied++; }
        }
        return occupied;
    }

    /**
     * A piece already on this board moves to the position; any other piece is attached there.
     */
    public void place(Piece piece, Position position) {
        requirePosition(position);
        // This check must run before removePiece, which clears the old slot and would otherwise
        // make every piece look new.
        boolean onBoard = occupants.containsValue(piece);

        removePiece(piece);
        if (onBoard) {
            piece.moveTo(layout.getCell(position));
        } else {
            piece.attachTo(layout.getCell(position));
        }
        occupants.put(position, piece);
    }

    public void remove(Piece piece) {
        requirePiece(piece);

        // requirePiece runs first, so an unknown piece throws before its view is touched.
        piece.detach();
        removePiece(piece);
    }
}
