package com.lge.pegsolitaire.game2;

import app.game.model.Player;

/**
 * Both turn callbacks do nothing. Only the initial piece count is passed to Player.
 */
public class PegAnimatorListener extends Player {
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
