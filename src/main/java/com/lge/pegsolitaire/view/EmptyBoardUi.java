package com.lge.pegsolitaire.view;

import android.view.ViewGroup;

import app.game.core.view.SimpleBoardView;

/**
 * Adds no views, so the parent stays empty when this board is used.
 */
public class EmptyBoardUi extends SimpleBoardView {
    @Override
    public void createUI(ViewGroup parent) {
        //empty board with nothing to draw
    }
}
