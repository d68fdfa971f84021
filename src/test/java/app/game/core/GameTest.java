/*
 * Unit tests for the game core's setup order, the single-player turn order and the time formatter,
 * checking accepted values as well as the exceptions thrown for input that breaks their rules.
 */
package app.game.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.lge.pegsolitaire.game.SinglePlayerTurnOrder;
import com.lge.pegsolitaire.game2.PegAnimatorListener;

import org.junit.Test;

import java.security.InvalidParameterException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.game.model.Player;
import app.game.model.TimeFormatter;

public class GameTest {
    @Test
    public void theBoardNeedsPlayersAndTheRoundNeedsABoard() {
        Game game = new Game();
        // A fresh Game refuses both attachBoard and startRound, so setup must start with
        // initialize.
        assertThrows(IllegalStateException.class, () -> game.attachBoard(null));
        assertThrows(IllegalStateException.class, game::startRound);

        Set<Player> players = Collections.singleton(new PegAnimatorListener(1));
        game.initialize(new SinglePlayerTurnOrder(Collections.singleton(1)), players, 2);
        // A null board is still refused after initialize, with the same exception type.
        assertThrows(IllegalStateException.class, () -> game.attachBoard(null));
    }

    @Test
    public void theOrderOfPlayHasOneAndOnlyOnePlayer() {
        assertThrows(InvalidParameterException.class, () -> new SinglePlayerTurnOrder(Collections.emptySet()));
        // Both an empty set and a two-element set throw, so only a singleton is accepted, and its
        // one member becomes the first initiative, as 7 shows.
        assertThrows(InvalidParameterException.class, () -> new SinglePlayerTurnOrder(new HashSet<>(Set.of(1, 2))));
        assertEquals(7, new SinglePlayerTurnOrder(Collections.singleton(7)).firstInitiative());
    }

    @Test
    public void timeIsMinutesAndSecondsWithHoursWrapped() {
        // 3,725,000 ms is 1 h 2 min 5 s, and the hour is dropped, leaving 02:05; 59,999 ms rounds
        // down to 59 s.
        assertEquals("02:05", TimeFormatter.format(3_725_000L));
        assertEquals("00:59", TimeFormatter.format(59_999L));
        // Zero and negative durations both give a bare 0, not 00:00.
        assertEquals("0", TimeFormatter.format(0L));
        assertEquals("0", TimeFormatter.format(-5L));
    }
}
