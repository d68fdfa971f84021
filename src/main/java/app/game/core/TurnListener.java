package app.game.core;

/**
 * Implement onTurnStart delegate to receive events when it's your player's turn.
 */
public interface TurnListener {
    /**
     * turnID is a player ID taken from the initiative order.
     */
    void onTurnStart(int turnID);
    void onTurnEnd(int turnID);
}
