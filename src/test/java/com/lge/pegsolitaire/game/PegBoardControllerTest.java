/*
 * Tests the board rules of PegBoardController and Board on a real Standard board view inside a
 * plain Activity, with no game screen around it. A private subclass builds the cells, sets up the
 * pegs at construction and exposes the occupants map by position. Its empty onPieceMoved means a
 * move changes only the board. The tests check which jumps getMoves offers, what place does to the
 * jumped peg and the count, when isFinished holds, and how a peg new to a board is attached to its
 * cell.
 */
package com.lge.pegsolitaire.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.lge.pegsolitaire.board.BoardType;
import com.lge.pegsolitaire.game2.PegAnimator;
import com.lge.pegsolitaire.prefs.Host;
import com.lge.pegsolitaire.review.BoardViewFactory;
import com.lge.pegsolitaire.view.BoardUi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.game.core.Board;
import app.game.model.Piece;
import app.game.model.Position;

@RunWith(RobolectricTestRunner.class)
public class PegBoardControllerTest {
    private static class StandardBoard extends PegBoardController {
        /**
         * Calls setUp at the end, so the pegs are in place as soon as construction returns.
         */
        StandardBoard(FrameLayout container) {
            super(BoardViewFactory.create(BoardType.STANDARD, container), BoardType.STANDARD);
            setUp();
        }

        Piece at(int column, int row) {
            // Null for a hole and for a position off the board.
            return occupants.get(new Position(column, row));
        }

        @Override
        public void onPieceMoved() {
        }
    }

    private StandardBoard board;
    private Activity activity;

    /**
     * A fresh store and activity before every test, so each one starts on a full board.
     */
    @Before
    public void setUp() {
        Host.device();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // Set as content so the board's views sit in the activity's window.
        activity.setContentView(container);
        board = new StandardBoard(container);
    }

    @Test
    public void aPegJumpsTwoCellsOverAPegIntoAHoleOnTheBoard() {
        // Up is off the board and sideways are the cut corners: only the centre hole is left.
        assertEquals(Collections.singleton(new Position(4, 4)), board.getMoves(board.at(4, 2)));
        // Every cell two away holds a peg.
        assertTrue(board.getMoves(board.at(4, 5)).isEmpty());

        // Moves the peg and removes the one it jumped, so 32 − 1 = 31 remain.
        board.place(board.at(4, 2), new Position(4, 4));
        assertEquals(null, board.at(4, 3));
        assertEquals(31, board.countOccupied());
        // (4, 2) is a hole now, so (4, 1) has no peg to jump over.
        assertTrue(board.getMoves(board.at(4, 1)).isEmpty());
    }

    @Test
    public void theGameIsFinishedWhenNoPegCanJump() {
        assertTrue(!board.isFinished());
        // Columns and rows 1 to 7 span Standard's cells. Every peg goes except (4, 1) and (4, 7),
        // which are six rows apart with no peg beside either.
        for (int column = 1; column < 8; column++) {
            for (int row = 1; row < 8; row++) {
                Piece piece = board.at(column, row);
                if (piece != null && !(column == 4 && (row == 1 || row == 7))) {
                    board.remove(piece);
                }
            }
        }
        assertEquals(2, board.countOccupied());
        assertTrue(board.isFinished());
    }

    @Test
    public void aPegNotYetOnABoardIsAttachedWhereItIsPlaced() {
        BoardUi cells = BoardViewFactory.create(BoardType.STANDARD, new FrameLayout(activity));
        // A Board with empty hooks, so only its own placing and lookup run; since setUp does
        // nothing, it starts with no pegs.
        Board empty = new Board(cells) {
            @Override
            public void setUp() {
            }

            @Override
            public void onPositionTapped(Position position) {
            }

            @Override
            public void onTurnEnd(int playerId) {
            }
        };
        PegAnimator peg = new PegAnimator(BoardType.STANDARD);
        // The peg is sized to the board's cells before it is placed.
        peg.setPegSize(cells.getCellSize());
        // The peg is on no board yet; place puts it at (4, 4) and adds its view to that cell.
        empty.place(peg, new Position(4, 4));

        assertEquals(new Position(4, 4), empty.findPosition(peg));
        assertEquals(1, empty.countOccupied());
        // The hole's image and the peg's.
        assertEquals(2, cells.getCell(new Position(4, 4)).getChildCount());
    }
}
