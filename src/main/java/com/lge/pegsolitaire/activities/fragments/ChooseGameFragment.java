/*
 * Shows a cover-flow carousel of the BoardType boards and keeps a title, the personal best and the
 * world best in step with the centred board. A tap on the centred board is reported to a
 * BoardSelectionListener. Scrolling and taps both write selectedIndex, which selectBoard and
 * refreshScores read. An index one past the last board stands for a wrap-around and is read as
 * board 0. The starting board comes from the "BoardIndex" argument in onViewCreated, so arguments
 * must be set.
 */
package com.lge.pegsolitaire.activities.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lge.pegsolitaire.board.BoardAdapter;
import com.lge.pegsolitaire.board.BoardType;
import com.lge.pegsolitaire.extensions.LongToStringKt;
import com.lge.pegsolitaire.review.AppPrefs;
import com.lge.pegsolitaire.review.ScoreManager;
import com.lge.pegsolitaire.v2.R;

import it.moondroid.coverflow.components.ui.containers.FeatureCoverFlow;

public class ChooseGameFragment extends Fragment
        implements AdapterView.OnItemClickListener, FeatureCoverFlow.OnScrollPositionListener {

    private BoardSelectionListener listener;
    private View rootView;
    private TextView boardNameText, personalBestText, worldBestText;
    private FeatureCoverFlow coverFlow;
    /**
     * Index of the selected board; onItemClick can set it to the board count, one past the end,
     * which the readers map to board 0.
     */
    private int selectedIndex;
    /**
     * Created in onViewCreated; refreshScores shows the world best only when this reports signed
     * in.
     */
    private AppPrefs signInStatus;

    /**
     * The bounds check reads selectedIndex, not index, so callers set selectedIndex first; e.g.
     * with five boards and selectedIndex 5, board 0 is shown whatever index is passed.
     */
    private void selectBoard(int index) {
        if (selectedIndex >= BoardType.values().length) {
            index = 0;
        }

        BoardType board = BoardType.values()[index];
        setBoardTitle(board);
    }

    /**
     * A value outside the five listed leaves the title unchanged.
     */
    private void setBoardTitle(BoardType board) {
        switch (board) {
            case STANDARD:
                boardNameText.setText(R.string.default_board_name);
                break;
            case FRENCH:
                boardNameText.setText(R.string.french_board_name);
                break;
            case GERMANY:
                boardNameText.setText(R.string.germany_board_name);
                break;
            case ASYMMETRICAL:
                boardNameText.setText(R.string.asymmetrical_board_name);
                break;
            case DIAMOND:
                boardNameText.setText(R.string.diamond_board_name);
                break;
            default:
                break;
        }

    }

    /**
     * Keeps the title, the scores and selectedIndex in step with the board at the given position.
     */
    @Override
    public void onScrolledToPosition(int position) {
        selectedIndex = position;
        selectBoard(position);
        refreshScores();
    }

    @Override
    public void onScrolling() {

    }

    public enum BoardAction {
        START,
        CHOOSE,
        BACK,
        REFRESH
    }

    public void setListener(BoardSelectionListener listener) {
        this.listener = listener;
    }

    public interface BoardSelectionListener {
        void onBoardAction(int boardIndex, BoardAction state);
    }

    public void refreshScores() {
        // A past-the-end selectedIndex maps to board 0; otherwise the board is taken from the
        // carousel's own scroll position rather than from selectedIndex.
        int currentIndex = selectedIndex >= BoardType.values().length ? 0 : coverFlow.getScrollPosition();
        BoardType boardType = BoardType.values()[currentIndex];

        personalBestText.setText(LongToStringKt.formatLong(ScoreManager.getPersonalBest(boardType)));
        // When not signed in, the world best label is left as it was; when signed in it shows the
        // larger of the two, e.g. personal 2900 and world 2500 shows 2900.
        if (signInStatus.isSignedIn()) {
            if (ScoreManager.getPersonalBest(boardType) < ScoreManager.getWorldBest(boardType)) {
                worldBestText.setText(LongToStringKt.formatLong(ScoreManager.getWorldBest(boardType)));
            } else {
                worldBestText.setText(LongToStringKt.formatLong(ScoreManager.getPersonalBest(boardType)));
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is built once and kept, so a recreated view reuses the same carousel, adapter
        // and listeners instead of inflating again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.choose_game_fragment, container, false);
            boardNameText = rootView.findViewById(R.id.board_name);
            personalBestText = rootView.findViewById(R.id.game_personal_best_score);
            worldBestText = rootView.findViewById(R.id.game_world_best_score);

            coverFlow = rootView.findViewById(R.id.boardGames);
            BoardAdapter adapter = new BoardAdapter(getActivity());
            coverFlow.setAdapter(adapter);

            coverFlow.setOnItemClickListener(this);
            coverFlow.setOnScrollPositionListener(this);
        }
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // tapping the first item while on the last one moves forward past the end
        if (selectedIndex == parent.getCount() - 1 && position == 0)
            selectedIndex = parent.getCount();
        else selectedIndex = position;

        // A tap on the board already centred chooses it, and listener must be set by then; a tap
        // on any other board only scrolls to it and updates the title, so choosing takes two taps.
        if (coverFlow.getScrollPosition() == selectedIndex) {
            listener.onBoardAction(selectedIndex, BoardAction.CHOOSE);
        } else {
            coverFlow.scrollToPosition(selectedIndex);
            selectBoard(position);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Scores are re-read on every resume, so a best score set during a game shows on return.
        refreshScores();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        signInStatus = new AppPrefs();

        Bundle arguments = getArguments();
        // The current selectedIndex is the default, so a missing key keeps the last selection, 0
        // for a new fragment.
        selectedIndex = arguments.getInt("BoardIndex", selectedIndex);
        BoardType board = BoardType.values()[selectedIndex];
        setBoardTitle(board);

        coverFlow.scrollToPosition(selectedIndex);
        // Sets the background of the activity's shared container; GameFragment sets its own on the
        // same container.
        getActivity().findViewById(R.id.mainContainer).setBackgroundResource(R.drawable.peg_solitaire_bg_home);
    }
}
