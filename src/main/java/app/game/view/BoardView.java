package app.game.view;

import android.view.ViewGroup;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import app.game.model.Position;

/**
 * The cells of a board, one ViewGroup per position. createBoard builds the UI, and the subclass
 * puts a cell for each position it lays out; a tap on a cell notifies its position.
 */
public abstract class BoardView {
    private final Map<Position, ViewGroup> cells = new LinkedHashMap<>();

    public abstract void createUI(ViewGroup parent);

    public void createBoard(ViewGroup parent) {
        createUI(parent);
    }

    public void putView(Position position, ViewGroup view) {
        cells.put(position, view);
        view.setOnClickListener(v -> position.notifyListener());
    }

    public Set<Position> getPositions() {
        return cells.keySet();
    }

    public ViewGroup getCell(Position position) {
        return cells.get(position);
    }
}
