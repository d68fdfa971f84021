/*
 * These are the interaction modes a peg board controller moves through; in FINISHED, taps are
 * ignored.
 */
package com.lge.pegsolitaire.game;

public enum SelectionState {
    IDLE,
    PIECE_SELECTED,
    FINISHED
}
