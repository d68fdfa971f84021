package com.lge.pegsolitaire.game;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.CountDownTimer;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.game.core.Board;
import app.game.core.Game;
import app.game.model.Piece;
import app.game.model.Position;
import com.lge.pegsolitaire.board.BoardType;
import com.lge.pegsolitaire.game2.PegAnimator;
import com.lge.pegsolitaire.view.BoardUi;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This abstract class introduces some behaviors unique to PEG Solitaire board, such as highlighting selected pieces
 * or available moves. But at the same time, it is not specific to a certain rule, based on its derivation from the main
 * Board abstract class; it can be further extended to reflect such fine details and be used to build a fully functional
 * PEG Solitaire engine.
 */
public abstract class PegBoardController extends Board {
    private SelectionState state = SelectionState.IDLE;
    private Piece selectedPiece;
    private int highlightColor;
    private BoardType boardType;
    private final BoardUi view;

    private Position selectedCell;

    private Set<Position> highlightedCells;

    public PegBoardController(BoardUi view, BoardType boardType) {
        super(view);
        this.view = view;
        this.boardType = boardType;
        // The highlight color depends on the board type. Any other type leaves highlightColor at
        // 0.
        if (boardType == BoardType.STANDARD)
            highlightColor = 0xFF009688;
        else if (boardType == BoardType.FRENCH)
            highlightColor = 0xFFFFC107;
        else if (boardType == BoardType.GERMANY)
            highlightColor = 0xFFF57C00;
        else if (boardType == BoardType.ASYMMETRICAL)
            highlightColor = 0xFF7B1FA2;
        else if (boardType == BoardType.DIAMOND)
            highlightColor = 0xFFCC0000;
    }

    /**
     * Calculate a position that is in between two given positions.
     * The operation is valid only in the cases where {@code posA} and {@code posB}
     * share a common row or a common column in the grid.
     *
     * @param posA a position
     * @param posB another position
     * @return another position that lies in between {@code posA} and {@code posB}, averaging their x- and y- coordinates
     */
    private Position midpoint(Position posA, Position posB) {
        // Integer averaging: a two-cell jump from (2,3) to (4,3) gives (3,3), the cell jumped
        // over.
        Position c = new Position(0, 0);
        c.column = (posB.column + posA.column) / 2;
        c.row = (posB.row + posA.row) / 2;
        return c;
    }

    /**
     * Paints the cell at given position in a certain color.
     *
     * @param position The cell at which to change color
     * @param layer The image layer to recolor (0 background, 1 foreground)
     * @param color Desired color
     */
    private void tintCell(Position position, int layer, int color) {
        ViewGroup cell = view.getCell(position);
        final ImageView background = (ImageView) cell.getChildAt(layer);
        if (background != null) {
            // MULTIPLY is used, so tinting with opaque white leaves the image unchanged and serves
            // as "no highlight".
            background.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Updates the UI with new selection: highlights the new selection
     * and reverts the old one back to normal.
     * @param position New selection
     * @param color The color to highlight it with (unique to board types)
     */
    private void highlightSelection(Position position, int color) {
        if (selectedCell != null) {
            // Selection uses layer 1 while move targets use layer 0, so one cell can show both
            // highlights at once.
            tintCell(selectedCell, 1, Color.WHITE);
        }
        tintCell(position, 1, color);
    }

    /**
     * Updates the UI with available moves: reverts the previously highlighted
     * cells and highlights the new ones.
     * @param moves Cells to highlight
     * @param color The color to highlight them with
     */
    private void highlightMoves(Set<Position> moves, int color) {
        if (highlightedCells != null) {
            for (Position cell : highlightedCells) {
                tintCell(cell, 0, Color.WHITE);
            }
        }
        for (Position move : moves) {
            tintCell(move, 0, color);
        }
    }

    /**
     * At the end of turn, mark the board as finished, which
     * prevents user from interacting with it after the turn is over.
     * @param playerId The player whose turn ended
     */
    @Override
    public void onTurnEnd(int playerId) {
        state = SelectionState.FINISHED;
    }

    /**
     * Sets up all game pieces
     */
    @Override
    public void setUp() {
        // The keys of occupants define the board's cells. Every cell except the centre gets a new
        // peg, so the centre starts empty.
        for (Position position : occupants.keySet()) {
            if (!position.equals(view.getCenter())) {
                PegAnimator peg = new PegAnimator(boardType);
                peg.setPegSize(view.getCellSize());
                occupants.put(position, peg);
            }
        }
        // Pegs are attached to their cells only after every position has been filled.
        for (Map.Entry<Position, Piece> entry : occupants.entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().attachTo(view.getCell(entry.getKey()));
            }
        }
    }

    /**
     * Move {@code piece} to {@code position}, removing the peg jumped over.
     * If the piece can still move, its new cell is highlighted after a short delay.
     * Works with other procedures in the Board base class
     * @param piece A peg
     * @param position The destination
     */
    @Override
    public void place(final Piece piece, Position position) {
        // The midpoint must be computed before super.place moves the piece; afterwards
        // findPosition would return the destination.
        Position middle = midpoint(findPosition(piece), position);
        remove(occupants.get(middle));
        super.place(piece, position);
        Set<Position> moves = getMoves(piece);
        if (moves != null && moves.size() > 0) {
            // The destination is re-tinted on layer 1 after 110 ms, and only if the peg can jump
            // again.
            new CountDownTimer(110, 110) {
                @Override
                public void onTick(long millisUntilFinished) { }
                @Override
                public void onFinish() {
                    tintCell(position, 1, highlightColor);
                }
            }.start();
        }
        // When no peg anywhere can move, the turn is ended and further taps are ignored.
        if (isFinished()) {
            Game.getInstance().endTurn(turn);
            state = SelectionState.FINISHED;
        }
    }

    /**
     * Handle tapping motion received by the UI.
     * This function controls the change of interaction modes.
     * @param position The target of selection
     */
    @Override
    public void onPositionTapped(Position position) {
        final Piece piece = occupants.get(position);
        switch (state) {
            case IDLE:
                // Tapping an empty cell while idle does nothing.
                if (piece != null) {
                    selectedPiece = piece;
                    state = SelectionState.PIECE_SELECTED;
                    Set<Position> availableMoves = getMoves(piece);
                    highlightSelection(position, highlightColor);
                    highlightMoves(availableMoves, 0xFFFFF379);
                    selectedCell = position;
                    highlightedCells = availableMoves;
                }
                break;
            case PIECE_SELECTED:
                // Tapping another peg switches the selection instead of moving.
                if (piece != null) {
                    selectedPiece = piece;
                    Set<Position> availableMoves = getMoves(piece);
                    highlightSelection(position, highlightColor);
                    highlightMoves(availableMoves, 0xFFFFF379);
                    selectedCell = position;
                    highlightedCells = availableMoves;
                } else {
                    // Only a legal jump target moves the peg. Any other empty cell is ignored and
                    // the current selection stays.
                    if (getMoves(selectedPiece).contains(position)) {
                        place(selectedPiece, position);
                        onPieceMoved();
                        // After a jump the same peg stays selected so that jumps can chain. Layer
                        // 1 on the new cell is tinted by the timer in place, not here.
                        Set<Position> availableMoves = getMoves(selectedPiece);
                        highlightMoves(availableMoves, 0xFFFFF379);
                        selectedCell = position;
                        highlightedCells = availableMoves;
                    }
                }
                break;
            default:
                break;
        }
    }

    public abstract void onPieceMoved();

    /**
     * Returns all available moves for a piece: positions on the board that are
     * empty and have a peg between them and the piece.
     * @param piece A peg
     * @return A set of positions available for {@code piece} to move to.
     */
    public Set<Position> getMoves(Piece piece) {
        Position from = findPosition(piece);
        // The set returned by piece.getMoves is pruned in place through its iterator.
        Set<Position> moves = piece.getMoves(from);
        Iterator<Position> iter = moves.iterator();
        while (iter.hasNext()) {
            Position to = iter.next();
            Position mid = midpoint(from, to);
            boolean available = occupants.containsKey(to);
            boolean toBeRemoved = occupants.get(mid) != null;
            boolean notStop = occupants.get(to) == null;
            // A target is kept only if it is a board cell, it is empty, and the cell between holds
            // a peg.
            if (!available || (!toBeRemoved || !notStop)) iter.remove();
        }
        return moves;
    }

    /**
     * The game ends when there are no moves for any pieces
     * @return true if no piece can move
     */
    protected boolean isFinished() {
        // Returns true when no non-null piece has a move, so an empty board also counts as
        // finished. allMoves only records the last non-empty set found.
        Set<Position> allMoves = null;
        for (Piece piece : occupants.values()) {
            if (piece != null && !getMoves(piece).isEmpty())
                allMoves = getMoves(piece);
        }
        return allMoves == null;
    }
}
