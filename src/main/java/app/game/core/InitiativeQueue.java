/*
 * Holds the order of play as player IDs, built once by a subclass's buildOrder during
 * construction, and reports its first entry as the opening turn.
 */
package app.game.core;

import java.security.InvalidParameterException;
import java.util.LinkedList;
import java.util.Set;

/**
 * An InitiativeQueue uses an implementation of `buildOrder` to specify the order of play.
 */
public abstract class InitiativeQueue {
    private final LinkedList<Integer> order;
    protected abstract LinkedList<Integer> buildOrder(Set<Integer> playerIDs);

    protected InitiativeQueue(Set<Integer> playerIDs) {
        // buildOrder runs inside the superclass constructor, before subclass fields are set, so it
        // should use only its argument; validate then rejects a null or empty result.
        this.order = buildOrder(playerIDs);
        validate();
    }

    public int firstInitiative() {
        return order.getFirst();
    }

    private void validate() {
        if (order == null || order.isEmpty()) {
            throw new InvalidParameterException("Initiative list null or empty. Please provide a valid list.");
        }
    }
}
