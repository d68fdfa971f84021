/*
 * Draws the holes of a peg solitaire board as image views on a 9x9 GridLayout and registers each
 * one with the BoardView base under its Position. setBoardType and setGridSize feed createUI, so
 * they must be called first. createUI sizes the cells from the screen width and builds the grid,
 * and it must run before any layout method, because each hole view takes the current cell size.
 * The layout methods build on addCentralHoles, a 33-hole cross, and add holes around it without
 * adding any cell twice.
 */
package com.lge.pegsolitaire.view;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.game.model.Position;
import app.game.view.BoardView;
import com.lge.pegsolitaire.board.BoardType;
import com.lge.pegsolitaire.review.DensityUtils;
import com.lge.pegsolitaire.v2.R;

public class BoardUi extends BoardView {
    /**
     * Middle cell of the 9x9 grid, whose indices run from 0 to 8.
     */
    private final Position center = new Position(4, 4);
    private BoardType boardType;
    private GridLayout gridLayout;
    private int cellSize;
    private int gridSize;

    private void addHole(ViewGroup parent, int row, int column) {
        // Position takes the column first. Its hash code becomes the view tag, and putView links
        // the position to the view in the base class.
        Position position = new Position(column, row);
        ViewGroup holeView = createHoleView(parent.getContext());
        holeView.setTag(position.hashCode());
        GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
        lp.setGravity(Gravity.CENTER);
        lp.columnSpec = GridLayout.spec(column);
        lp.rowSpec = GridLayout.spec(row);

        holeView.setLayoutParams(lp);
        gridLayout.addView(holeView);
        super.putView(position, holeView);
    }

    @Override
    public void createUI(ViewGroup parent) {
        WindowManager wm = (WindowManager) parent.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        int margin = calculateMargin(width, DensityUtils.getDensityDpi(parent.getContext()));
        Log.d("", "==>createUI - margin:" + margin);
        // A grid size of 0 or less, which is the default, falls back to 9 cells across. Example: a
        // width of 1080 at 480 dpi gives a margin of 21 and, with a grid size of 9, cells of 1080
        // / 9 - 21 = 99 px; integer division drops any remainder.
        if (gridSize > 0) {
            cellSize = width / gridSize;
        } else {
            cellSize = width / 9;
        }
        cellSize = cellSize - margin;
        gridLayout = new GridLayout(parent.getContext());
        // The grid stays 9 by 9 whatever grid size was set; the grid size only changes the cell
        // size.
        gridLayout.setColumnCount(9);
        gridLayout.setRowCount(9);
        gridLayout.setBackgroundColor(Color.TRANSPARENT);
        gridLayout.setLayoutTransition(new LayoutTransition());
        parent.addView(gridLayout);
    }

    public void createWideLayout(ViewGroup parent) {
        // Adds 6 holes to the 33-hole core, at columns 3 to 5 of the top row and rows 3 to 5 of
        // the right column, for 39 in all; the board is extended on two sides only.
        addCentralHoles(parent);
        for (int i = 3; i < 6; i++) {
            addHole(parent, 0, i);
            addHole(parent, i, 8);
        }
    }

    public void createDiamondLayout(ViewGroup parent) {
        // The square layout has 37 holes; the four tips at the middle of each edge bring it to 41.
        createSquareLayout(parent);
        addHole(parent, 0, 4);
        addHole(parent, 8, 4);
        addHole(parent, 4, 0);
        addHole(parent, 4, 8);
    }

    public void createSquareLayout(ViewGroup parent) {
        addCentralHoles(parent);
        addHole(parent, 2, 2);
        addHole(parent, 6, 2);
        addHole(parent, 6, 6);
        addHole(parent, 2, 6);
    }

    public void createCrossLayout(ViewGroup parent) {
        addCentralHoles(parent);
        // Each pass adds one hole to each of the four edge arms, 12 in all, giving 45 holes.
        for (int i = 3; i < 6; i++) {
            addHole(parent, i, 0);
            addHole(parent, i, 8);

            addHole(parent, 0, i);
            addHole(parent, 8, i);
        }
    }

    public void addCentralHoles(ViewGroup parent) {
        for (int row = 0; row < 9; row++) {
            for (int col = 0; col < 9; col++) {
                // Skips the four 3x3 corner blocks and the outer ring. What is left is rows 1 to 7
                // at columns 3 to 5 plus rows 3 to 5 at columns 1 to 7, which is 6 + 21 + 6 = 33
                // holes.
                if (!((row < 3 && col < 3)
                        || (row < 3 && col > 5)
                        || (row > 5 && col < 3)
                        || (row > 5 && col > 5))) {
                    if (row != 0 && col != 0 && row != 8 && col != 8) {
                        addHole(parent, col, row);
                    }
                }
            }
        }
    }

    private ViewGroup createHoleView(Context context) {
        RelativeLayout parentHoleLayout = new RelativeLayout(context);
        // Both sides use the cell size at creation time, which is 0 if createUI has not run yet.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(cellSize, cellSize);

        ImageView holeView = new ImageView(context);
        holeView.setAdjustViewBounds(true);
        holeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holeView.setLayoutParams(p);
        holeView.setImageResource(R.drawable.hole);

        parentHoleLayout.addView(holeView);
        return parentHoleLayout;
    }

    public Position getCenter() {
        return center;
    }

    /**
     * Margin in pixels, a fraction of the screen width chosen by screen density and board type.
     */
    private int calculateMargin(int width, int densityIndex) {
        double result = 0;
        Log.d("", "==>calculateMarginPercent - density:" + densityIndex + " width:" + width);
        // Densities not listed, including 320 and 640, use 1.8 percent. Example: 160 dpi, a French
        // board and a width of 720 give 720 * 0.02 = 14.4, truncated to 14. At 120 dpi an unset
        // board type takes the 4.5 percent branch.
        switch (densityIndex) {
            case 120:
                if (this.boardType == BoardType.GERMANY) {
                    result = width * 0.03;
                } else if (this.boardType == BoardType.ASYMMETRICAL) {
                    result = width * 0.035;
                } else if (this.boardType != BoardType.DIAMOND) {
                    result = width * 0.045;
                } else {
                    result = width * 0.03;
                }
                break;
            case 160:
                if (this.boardType == BoardType.GERMANY) {
                    result = width * 0.018;
                    break;
                } else if (this.boardType == BoardType.DIAMOND) {
                    result = width * 0.018;
                    break;
                } else {
                    result = width * 0.02;
                    break;
                }
            case 240:
                if (this.boardType == BoardType.GERMANY) {
                    result = width * 0.022;
                    break;
                } else if (this.boardType == BoardType.DIAMOND) {
                    result = width * 0.022;
                    break;
                } else {
                    result = width * 0.025;
                    break;
                }
            case 480:
                result = width * 0.02;
                break;
            case 320:
            case 640:
            default:
                result = width * 0.018;
                break;
        }
        return (int) result;
    }

    public int getCellSize() {
        return cellSize;
    }

    public void setBoardType(BoardType boardType) {
        this.boardType = boardType;
    }

    public void setGridSize(int gridSize) {
        this.gridSize = gridSize;
    }
}
