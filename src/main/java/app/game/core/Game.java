package app.game.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.game.model.Player;

public class Game {
    private Set<Player> players;
    private InitiativeQueue initiative;
    private Player currentPlayer;
    private Board board;

    private List<TurnListener> listeners;

    public Game() {
        this.listeners = new ArrayList<>();
    }

    private static Game instance;

    /**
     * Created on the first call; the public constructor still allows separate instances.
     */
    public static Game getInstance() {
        if (instance == null) {
            instance = new Game();
        }

        return instance;
    }

    /**
     * Returns null when no player has the ID.
     */
    private Player findPlayer(int playerID) {
        Player found = null;
        for (Player player : players) {
            if (player.getPlayerId() == playerID) {
                found = player;
            }
        }
        return found;
    }

    /**
     * Players are notified first, then the board, then registered listeners.
     */
    private void startTurn(int turnID) {
        for (Player player : players) {
            player.onTurnStart(turnID);
        }

        board.onTurnStart(turnID);

        for (TurnListener listener : listeners) {
            listener.onTurnStart(turnID);
        }
    }

    /**
     *
     * @param listener Register a new listener to receive events for start/end of the current turn
     */
    public void addListener(TurnListener listener) {
        listeners.add(listener);
    }

    public int getEmptyCount() { return board.countEmpty(); }
    public int getOccupiedCount() { return board.countOccupied(); }

    /**
     * Requires initialize to have found the local player. setUp runs after the board is stored.
     */
    public void attachBoard(Board board) {
        if (players == null || players.isEmpty() || currentPlayer == null) {
            throw new IllegalStateException("Players not initialized!");
        }

        this.board = board;
        board.setUp();
    }

    /**
     * Tasked with initializing the Game.
     *
     * @param initiative order of play
     * @param players of the game to receive events
     * @param localPlayerID id of the current player
     */
    public void initialize(InitiativeQueue initiative, Set<Player> players, int localPlayerID) {
        this.initiative = initiative;
        this.players = players;

        // Stays null if localPlayerID matches no player, which makes attachBoard throw.
        currentPlayer = findPlayer(localPlayerID);
    }

    /**
     *
     * @param turnID end the turn for the specified ID, then clear the listeners.
     */
    public void endTurn(int turnID) {
        // Same order as startTurn. All listeners are dropped afterwards, so each must re-register
        // every turn.
        for (Player player : players) {
            player.onTurnEnd(turnID);
        }

        board.onTurnEnd(turnID);

        // A listener that removes itself here would cause ConcurrentModificationException on this
        // ArrayList.
        for (TurnListener listener : listeners) {
            listener.onTurnEnd(turnID);
        }

        // clean up
        listeners.clear();
    }

    public void removeListener(TurnListener listener) {
        if (listeners.size() > 0) {
            listeners.remove(listener);
        }
    }

    /**
     * Starts the first turn of the initiative order; attachBoard must be called first.
     */
    public void startRound() {
        if (board == null) {
            throw new IllegalStateException("Board not initialized!");
        }

        startTurn(initiative.firstInitiative());
    }
}
