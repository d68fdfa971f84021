/*
 * Base for players identified by a fixed integer ID, which also receive turn events as
 * TurnListeners.
 */
package app.game.model;

import app.game.core.TurnListener;

public abstract class Player implements TurnListener {
    private final int playerId;

    protected Player(int id) {
        this.playerId = id;
    }

    public int getPlayerId() { return playerId; }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // Equality needs the same runtime class and ID; hashCode returns the ID, so equal players
        // land in the same hash bucket.
        if (other == null || getClass() != other.getClass()) return false;
        Player player = (Player) other;
        return playerId == player.playerId;
    }

    @Override
    public int hashCode() {
        return playerId;
    }

    public void setName(String name) {

    }

    public void setScore(int score) {

    }
}
