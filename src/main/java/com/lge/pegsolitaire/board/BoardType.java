/*
 * Five board variants; their declaration order gives ordinals 0–4, which adapter positions and
 * leaderboard sync delays rely on.
 */
package com.lge.pegsolitaire.board;

public enum BoardType {
    GERMANY, ASYMMETRICAL, DIAMOND, STANDARD, FRENCH
}
