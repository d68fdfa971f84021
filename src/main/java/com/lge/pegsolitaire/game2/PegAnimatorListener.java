package com.lge.pegsolitaire.game2;

import app.game.model.Player2;

/**
 * Both turn callbacks do nothing. Only the initial piece count is passed to Player2.
 */
public class PegAnimatorListener extends Player2 {
    public PegAnimatorListener(int initialPieceCount) {
        super(initialPieceCount);
    }

    @Override
    public void onTurnStart(int piecesLeft) {
    }

    @Override
    public void onTurnEnd(int piecesLeft) {

    }
}
