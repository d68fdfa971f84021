/*
 * Runs one round of peg solitaire on the board named by the "BoardType" argument, using the shared
 * Game singleton for turns and peg counts. onCreateView starts a one-second Stopwatch, builds the
 * board through setUpBoard and attachBoardView, registers pieceListener and then starts the round.
 * Each move updates the live points and the peg count. When Game reports a turn end, pieceListener
 * stops the timer, computes the score and flips the board to the result panel. It then submits the
 * score for a signed-in player or stores it locally for a guest.
 */
package com.lge.pegsolitaire.activities.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.lge.pegsolitaire.activities.HomeActivity;
import com.lge.pegsolitaire.board.BoardType;
import com.lge.pegsolitaire.extensions.IntToStringKt;
import com.lge.pegsolitaire.extensions.LongToStringKt;
import com.lge.pegsolitaire.game.PegBoardController;
import com.lge.pegsolitaire.game.SinglePlayerTurnOrder;
import com.lge.pegsolitaire.game2.PegAnimatorListener;
import com.lge.pegsolitaire.review.AppPrefs;
import com.lge.pegsolitaire.review.BoardViewFactory;
import com.lge.pegsolitaire.review.ScoreManager;
import com.lge.pegsolitaire.v2.R;
import com.lge.pegsolitaire.view.BoardUi;
import com.lge.pegsolitaire.view.EmptyBoardUi;

import app.game.core.Game;
import app.game.core.TurnListener;
import app.game.model.Player;
import app.game.model.Stopwatch;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class GameFragment extends Fragment implements View.OnClickListener {

    /**
     * Holds the board view as child 0 and the result panel as child 1; the end-of-round flip and
     * the restart animation depend on that order.
     */
    private FrameLayout boardArea;
    private TextView scoreText, piecesText, currentScoreText, boardNameText, timeResultText, piecesResultText,
                        personalBestText, worldBestText, resultTitleText, recordMessageText;
    /**
     * Result panel taken from boardArea at the end of a round and handed to the share callback;
     * this field is assigned only in onTurnEnd.
     */
    private LinearLayout boardInfo;
    private EmptyBoardUi boardAnimator;
    private GameCallback callback;
    private HomeActivity homeActivity;
    private Stopwatch gameTimer;
    /**
     * Final score of the round, set in onTurnEnd and read by the save, result and share paths.
     */
    private long score;
    private BoardType boardType;
    private AppPrefs signInStatus;
    private View rootView;

    /**
     * Listens to the Game singleton; added in setUpBoard and removed in onDestroyView so the
     * singleton stops calling into a destroyed view.
     */
    private TurnListener pieceListener = new TurnListener() {
        @Override
        public void onTurnStart(int turnID) {
            int remainingPieces = Game.getInstance().getOccupiedCount();
            piecesText.setText(IntToStringKt.formatInt(remainingPieces));
        }

        @Override
        public void onTurnEnd(int turnID) {
            final int remainingPieces = Game.getInstance().getOccupiedCount();
            int emptySpaces = Game.getInstance().getEmptyCount();

            Log.d("DEBUG npieces", Integer.toString(remainingPieces));
            Log.d("DEBUG empty spaces", Integer.toString(emptySpaces));

            final View boardInfoTmp = boardArea.getChildAt(1);
            final View boardViewTmp = boardArea.getChildAt(0);
            boardInfo = (LinearLayout) boardInfoTmp;

            // Without an attached activity the animations cannot be loaded, so the flip and the
            // onGameOver call are skipped, but the scoring and saving below still run.
            if (getActivity() != null) {
                final Animation animationTo = AnimationUtils.loadAnimation(getActivity(), R.anim.to_middle);
                final Animation animationFrom = AnimationUtils.loadAnimation(getActivity(), R.anim.from_middle);

                callback.onGameOver();
                // After the board view's to_middle animation ends, the board is hidden and the
                // result panel is shown with from_middle.
                animationTo.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) { }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        boardViewTmp.setVisibility(View.INVISIBLE);
                        boardInfoTmp.setVisibility(View.VISIBLE);
                        boardInfoTmp.startAnimation(animationFrom);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) { }
                });

                boardViewTmp.startAnimation(animationTo);
            }
            // Paused first so the score and the time bonus both use the same elapsed time.
            gameTimer.pause();
            int time = (int) (gameTimer.getElapsedTime() / 1000L);
            // a time bonus is only given for games under 100 seconds
            if (gameTimer.getElapsedTime() < 100000L) {
                // Each empty hole beyond the first is worth 100, plus 100 minus whole seconds as a
                // time bonus; e.g. 30 empty holes after 45 s gives 100 + 2900 - 45 = 2955, while
                // after 120 s it gives 2900.
                score = 100 + (100 * (emptySpaces - 1)) - (time);
            } else {
                score = 100 * (emptySpaces - 1);
            }

            piecesText.setText(IntToStringKt.formatInt(remainingPieces));
            scoreText.setText(LongToStringKt.formatLong(score));

            // Shows the peg part of the score alone, 2900 in the example above.
            piecesResultText.setText(LongToStringKt.formatLong(100 * (emptySpaces - 1)));

            if (gameTimer.getElapsedTime() < 100000L) {
                // Shows the time bonus part alone, 55 for a 45 s game.
                timeResultText.setText(LongToStringKt.formatLong(100 - (time)));
            } else {
                timeResultText.setText("0");
            }

            gameTimer.stop();

            // One peg or none left counts as a win and is reported so the board can be marked
            // completed.
            if (remainingPieces <= 1) {
                resultTitleText.setText(R.string.win_result_game_title);
                callback.onBoardCompleted(boardType);
            }
            currentScoreText.setVisibility(View.INVISIBLE);

            GoogleSignInAccount acct = homeActivity.getCurrentAccount();

            // A signed-in player gets the result panel with best scores and an online submission.
            // A guest's score is only stored locally, and then the host shows the guest drawer and
            // refreshes its best score.
            if (acct != null || signInStatus.isSignedIn()) {
                showGameResult();
                ScoreManager.submitBoardScore(acct, boardType, score, callback);

            } else {
                saveBestScore();
                homeActivity.showGuestDrawer();
                homeActivity.updateBestScore();
            }
        }
    };

    /**
     * Shows the stored personal best and, only when signed in, the larger of the personal and
     * world best; it returns early until both labels exist.
     */
    private void refreshBestScores(BoardType type) {
        if (personalBestText == null || worldBestText == null) {
            return;
        }

        long personalBest = ScoreManager.getPersonalBest(type);
        personalBestText.setText(LongToStringKt.formatLong(personalBest));
        if (signInStatus.isSignedIn()) {
            if (ScoreManager.getPersonalBest(type) < ScoreManager.getWorldBest(type)) {
                worldBestText.setText(LongToStringKt.formatLong(ScoreManager.getWorldBest(type)));
            } else {
                worldBestText.setText(LongToStringKt.formatLong(ScoreManager.getPersonalBest(type)));
            }
        }
    }

    /**
     * Stores the score only when it beats the personal best, and refreshes the labels only in that
     * case.
     */
    private void saveBestScore() {
        if (recordIfHigher(boardType, score)) {
            refreshBestScores(boardType);
        }
    }

    /**
     * Same display as refreshBestScores, but each stored score is read once.
     */
    private void showBestScores(BoardType type) {
        if (personalBestText == null || worldBestText == null) {
            return;
        }

        long personalBest = ScoreManager.getPersonalBest(type);
        long worldBest = ScoreManager.getWorldBest(type);
        personalBestText.setText(LongToStringKt.formatLong(personalBest));
        if (signInStatus.isSignedIn()) {
            if (worldBest > personalBest) {
                worldBestText.setText(LongToStringKt.formatLong(worldBest));
            } else {
                worldBestText.setText(LongToStringKt.formatLong(personalBest));
            }
        }
    }

    private void showGameResult() {
        // The record message appears when the score beats the world best; this check runs before
        // the personal best is updated, and nothing here hides the message again.
        if (ScoreManager.getWorldBest(boardType) < score) {
            recordMessageText.setVisibility(View.VISIBLE);
        }

        recordIfHigher(boardType, score);
        showBestScores(boardType);
    }

    /**
     * Maps the board to its display name; a board outside the five listed gives null.
     */
    private String getBoardName() {
        switch (boardType) {
            case STANDARD:
                return getString(R.string.default_board_name);

            case FRENCH:
                return getString(R.string.french_board_name);

            case GERMANY:
                return getString(R.string.germany_board_name);

            case ASYMMETRICAL:
                return getString(R.string.asymmetrical_board_name);

            case DIAMOND:
                return getString(R.string.diamond_board_name);

            default:
                return null;
        }
    }

    private void shareResult() {
        // Falls back to the enum-derived name when the name label is missing; the peg count is
        // read live from Game.
        if (boardNameText == null) {
            callback.onShareRequested(score, getBoardName(), Game.getInstance().getOccupiedCount(), boardInfo);
        } else {
            callback.onShareRequested(score, boardNameText.getText().toString(), Game.getInstance().getOccupiedCount(), boardInfo);
        }
    }

    /**
     * Only a strictly greater score is saved; an equal score returns false.
     */
    private boolean recordIfHigher(BoardType board, long newScore) {
        if (ScoreManager.getPersonalBest(board) < newScore) {
            ScoreManager.savePersonalBest(board, newScore);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns early until onCreateView has found the name and score labels.
     */
    public void refreshBoard() {
        if (boardNameText == null || personalBestText == null || worldBestText == null) {
            return;
        }

        boardNameText.setText(getBoardName());
        refreshBestScores(boardType);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires a HomeActivity host; homeActivity supplies the signed-in account, the
        // guest drawer and the best score refresh at the end of a round.
        homeActivity = (HomeActivity) context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.game_home_button:
                getActivity().onBackPressed();
                break;
            case R.id.game_refresh_button:
                // The board shrinks to the middle first, and the restart is requested only once it
                // is hidden.
                final View boardViewTmp = boardArea.getChildAt(0);

                Animation animationToMiddle = AnimationUtils.loadAnimation(getActivity(), R.anim.to_middle);
                animationToMiddle.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) { }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        boardViewTmp.setVisibility(View.INVISIBLE);
                        callback.onRestartRequested();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                boardViewTmp.startAnimation(animationToMiddle);

                break;
            case R.id.game_share_button:
                final ImageButton boardShareTmp = (ImageButton) v;
                // The share button is disabled for one second so repeated taps cannot send several
                // share requests; CountDownTimer(1000, 1000) calls onFinish after that second.
                boardShareTmp.setEnabled(false);

                CountDownTimer shareDelay = new CountDownTimer(1000,1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }
                    @Override
                    public void onFinish() {
                        boardShareTmp.setEnabled(true);
                    }
                };
                shareDelay.start();
                shareResult();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.activity_peg_solitaire, container, false);
        final TextView timeText = rootView.findViewById(R.id.game_time_value);
        ImageButton homeButton = rootView.findViewById(R.id.game_home_button);
        ImageButton refreshButton = rootView.findViewById(R.id.game_refresh_button);
        ImageButton shareButton = rootView.findViewById(R.id.game_share_button);
        homeButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        boardArea = rootView.findViewById(R.id.game_area);
        scoreText = rootView.findViewById(R.id.game_score);
        piecesText = rootView.findViewById(R.id.game_remaining_pieces_value);
        boardNameText = rootView.findViewById(R.id.game_board_name);
        piecesResultText = rootView.findViewById(R.id.game_result_pegs_value);
        timeResultText = rootView.findViewById(R.id.game_result_time_value);
        resultTitleText = rootView.findViewById(R.id.game_result);
        personalBestText = rootView.findViewById(R.id.game_personal_best_score);
        worldBestText = rootView.findViewById(R.id.game_world_best_score);
        recordMessageText = rootView.findViewById(R.id.record_message);

        // Ticks once a second with formatted text; past 3599000 ms, which is 59 min 59 s, the
        // timer pauses so the display stops there.
        gameTimer = new Stopwatch(1000) {
            @Override
            public void onTick(final String timeFormatted) {
                timeText.setText(timeFormatted);

                if (gameTimer.getElapsedTime() > 3599000L) {
                    gameTimer.pause();
                }
            }
        };

        gameTimer.start();

        // Index into BoardType.values(); an index outside that range throws.
        int boardIndex = this.getArguments().getInt("BoardType");
        boardType = BoardType.values()[boardIndex];

        // setUpBoard must run before attachBoardView, which uses the boardAnimator it creates, and
        // both must run before startRound so the board and listener are ready when the round
        // begins.
        setUpBoard();
        attachBoardView();

        Game.getInstance().startRound();

        // the board result info is shown only while no ad is visible or loading
        AdView mAdView = ((HomeActivity) getActivity()).getAdView();
        final LinearLayout boardInfo = rootView.findViewById(R.id.game_board_info);

        // While an ad is shown or loading, the result panel is removed from the layout; otherwise
        // it is made visible.
        if(mAdView.getVisibility() == View.VISIBLE || mAdView.isLoading()){
            if(boardInfo != null)
                boardInfo.setVisibility(View.GONE);
        }else if (boardInfo != null){
            boardInfo.setVisibility(View.VISIBLE);
        }

        // Live score label, shown during play and hidden again when the round ends.
        currentScoreText = rootView.findViewById(R.id.game_atual_score);
        currentScoreText.setVisibility(View.VISIBLE);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the timer and removes the listener together, since the Game singleton outlives
        // this view.
        gameTimer.stop();
        unregisterPieceListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing 0, 0 turns off the activity's pending transition animation.
        getActivity().overridePendingTransition(0, 0);
    }

    @Override
    public void onStop() {
        super.onStop();
        gameTimer.reset();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created here so the best score display from refreshBoard onward can check sign-in.
        signInStatus = new AppPrefs();

        refreshBoard();
        // Switches the shared container to the gameplay background; ChooseGameFragment sets the
        // home one.
        getActivity().findViewById(R.id.mainContainer).setBackgroundResource(R.drawable.peg_solitaire_bg_gameplay);
    }

    /**
     * Sets up a single player with id 1, used by both the player set and SinglePlayerTurnOrder,
     * then builds the board UI for boardType inside R.id.boardView and hands it to Game.
     */
    public void setUpBoard() {
        Set<Player> players = new HashSet<>();
        Set<Integer> playerIds = new HashSet<>();
        Player player = new PegAnimatorListener(1);

        playerIds.add(1);

        player.setName("");
        player.setScore(0);
        players.add(player);
        SinglePlayerTurnOrder turnOrder = new SinglePlayerTurnOrder(playerIds);

        BoardUi boardUi = BoardViewFactory.create(boardType,
                rootView.findViewById(R.id.boardView));
        Game.getInstance().initialize(turnOrder, players, 1);
        Game.getInstance().attachBoard(new PegBoardController(boardUi, boardType) {
            @Override
            public void onPieceMoved() {
                int remainingPieces = Game.getInstance().getOccupiedCount();
                // Live points count only empty holes, without the time bonus: 5 empty holes show
                // 400 pts.
                currentScoreText.setText(String.format(Locale.US, "%d pts", (countEmpty() - 1) * 100));
                piecesText.setText(IntToStringKt.formatInt(remainingPieces));
            }
        });

        boardAnimator = new EmptyBoardUi();
        // Adds pieceListener on each call; unregisterPieceListener removes it.
        Game.getInstance().addListener(pieceListener);
    }

    public void attachBoardView() {
        boardAnimator.attach(rootView.findViewById(R.id.boardView));
    }

    public void unregisterPieceListener() {
        Game.getInstance().removeListener(pieceListener);
    }

    public void setCallback(GameCallback callback) {
        this.callback = callback;
    }

    /**
     * Implemented by the host. onGameOver and onBoardCompleted come from the turn-end handling,
     * onShareRequested and onRestartRequested come from button taps, and ScoreManager receives it
     * when a score is submitted.
     */
    public interface GameCallback {
        void onBoardCompleted(BoardType boardType);
        void onShareRequested(long score, String boardName, long remainingPieces, LinearLayout boardResultInfo);
        void onGameOver();
        void onRestartRequested();
        void onBoardExited();
    }
}
