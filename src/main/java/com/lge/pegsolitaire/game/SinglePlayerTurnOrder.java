/*
 * Turn order for a game with one player. The constructor rejects any set with more than one
 * member.
 */
package com.lge.pegsolitaire.game;

import app.game.core.InitiativeQueue;

import java.security.InvalidParameterException;
import java.util.LinkedList;
import java.util.Set;

public class SinglePlayerTurnOrder extends InitiativeQueue {
    public SinglePlayerTurnOrder(Set<Integer> members) {
        super(members);
        // This check runs only after the superclass constructor has already received the set.
        if (members.size() > 1) {
            throw new InvalidParameterException("This is a single player game!");
        }
    }

    @Override
    protected LinkedList<Integer> buildOrder(Set<Integer> members) {
        LinkedList<Integer> order = new LinkedList<>();
        for (Integer member : members) {
            // push adds at the head, so members come out in reverse iteration order; with a single
            // member this has no effect.
            order.push(member);
        }
        return order;
    }
}
