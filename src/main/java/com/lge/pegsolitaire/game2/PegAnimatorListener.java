package com.lge.pegsolitaire.game2;

import app.game.model.Player;

/**
 * Both turn callbacks do nothing. Only the player id is passed to Player.
 */
public class PegAnimatorListener extends Player {
    public PegAnimatorListener(int playerId) {
        super(playerId);
    }

    @Override
    public void onTurnStart(int turnID) {
    }

    @Override
    public void onTurnEnd(int turnID) {

    }
}
