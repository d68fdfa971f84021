/*
 * Builds a BoardUi for a board type. Each branch sets the grid size, creates the board in the
 * container, then applies that type's hole layout. Grid sizes are 7 for standard and French, 8 for
 * asymmetrical, and 9 for Germany and diamond.
 */
package com.lge.pegsolitaire.review;

import android.view.ViewGroup;

import com.lge.pegsolitaire.board.BoardType;
import com.lge.pegsolitaire.view.BoardUi;

public class BoardViewFactory {
    public static BoardUi create(BoardType boardType, ViewGroup container) {
        BoardUi boardUi = new BoardUi();
        // In every branch, board type and grid size are set before createBoard, and the layout
        // call always follows createBoard.
        boardUi.setBoardType(boardType);

        // A null boardType throws NullPointerException here; each of the five values has a branch.
        switch (boardType) {
            case STANDARD:
                boardUi.setGridSize(7);
                boardUi.createBoard(container);
                boardUi.addCentralHoles(container);
                break;
            case FRENCH:
                boardUi.setGridSize(7);
                boardUi.createBoard(container);
                boardUi.createSquareLayout(container);
                break;
            case GERMANY:
                boardUi.setGridSize(9);
                boardUi.createBoard(container);
                boardUi.createCrossLayout(container);
                break;
            case ASYMMETRICAL:
                boardUi.setGridSize(8);
                boardUi.createBoard(container);
                boardUi.createWideLayout(container);
                break;
            case DIAMOND:
                boardUi.setGridSize(9);
                boardUi.createBoard(container);
                boardUi.createDiamondLayout(container);
                break;
        }

        return boardUi;
    }
}
