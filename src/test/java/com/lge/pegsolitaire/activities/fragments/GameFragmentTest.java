/*
 * Tests the game screen inside Home through its views alone. A board cell is found by a tag equal
 * to a Position's hash code, a cell with more than one child holds a peg, and a move is two taps
 * followed by idle time. Most tests open the centred Standard board from a guest's Home. They then
 * check the chooser, single jumps, game-over scoring and the stored best, restart, going back to
 * the chooser, and sharing. One test drives a Stopwatch directly and counts the threads its run is
 * entered on.
 */
package com.lge.pegsolitaire.activities.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lge.pegsolitaire.activities.HomeActivity;
import com.lge.pegsolitaire.board.BoardType;
import com.lge.pegsolitaire.prefs.Host;
import com.lge.pegsolitaire.review.ScoreManager;
import com.lge.pegsolitaire.v2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.game.model.Position;
import app.game.model.Stopwatch;
import it.moondroid.coverflow.components.ui.containers.FeatureCoverFlow;

@RunWith(RobolectricTestRunner.class)
public class GameFragmentTest {
    /**
     * Set by each test through Host.home; every view helper reads from it.
     */
    private HomeActivity home;

    private ViewGroup cell(int column, int row) {
        ViewGroup board = home.findViewById(R.id.boardView);
        // Positions off the board, including negative ones from playToGameOver, find no tagged
        // view and give null.
        return board.findViewWithTag(new Position(column, row).hashCode());
    }

    private boolean hasPeg(int column, int row) {
        ViewGroup cell = cell(column, row);
        // The hole's image is the first child and a peg is a second one; a null cell counts as
        // empty.
        return cell != null && cell.getChildCount() > 1;
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private void jump(int column, int row, int toColumn, int toRow) {
        cell(column, row).performClick();
        cell(toColumn, toRow).performClick();
        // Lets the move's animation and board update run before the next tap or read.
        Host.idle(150);
    }

    /** Opens the centred board, Standard, from the chooser of a guest's Home. */
    private void openStandard() {
        home = Host.home();
        Host.openCentredBoard(home);
    }

    /** Jumps any peg that can jump until none can, and returns the pegs left. */
    private int playToGameOver() {
        // Each step moves two cells in one direction, and half of it is the jumped neighbour: {2,
        // 0} from (2, 4) jumps over (3, 4) into (4, 4).
        int[][] steps = {{2, 0}, {-2, 0}, {0, 2}, {0, -2}};
        // After every jump the scan restarts at (0, 0), and a full pass with no jump ends the
        // loop, so the moves always come in the same order.
        for (boolean moved = true; moved; ) {
            moved = false;
            for (int c = 0; c < 9 && !moved; c++) {
                for (int r = 0; r < 9 && !moved; r++) {
                    for (int[] s : steps) {
                        // A jump needs a peg to move, a peg in between, and a landing cell that is
                        // on the board and empty.
                        if (hasPeg(c, r) && hasPeg(c + s[0] / 2, r + s[1] / 2)
                                && cell(c + s[0], r + s[1]) != null && !hasPeg(c + s[0], r + s[1])) {
                            jump(c, r, c + s[0], r + s[1]);
                            moved = true;
                            break;
                        }
                    }
                }
            }
        }
        // Gives the game-over result time to appear before the count is read.
        Host.idle(1000);
        return Integer.parseInt(text(R.id.game_remaining_pieces_value));
    }

    @Test
    public void chooserFollowsTheCentredBoardAndOpensIt() {
        home = Host.home();
        // Saved before French is shown, so its best label can read it when French is centred.
        ScoreManager.savePersonalBest(BoardType.FRENCH, 1234L);
        FeatureCoverFlow coverFlow = home.findViewById(R.id.boardGames);
        assertEquals(BoardType.STANDARD.ordinal(), coverFlow.getScrollPosition());
        assertEquals("Standard", text(R.id.board_name));

        // Tapping a board that is not centred only scrolls the chooser to it; a second tap on the
        // centred board opens it, as done below.
        coverFlow.getChildAt(BoardType.FRENCH.ordinal()).performClick();
        Host.idle(500);
        assertEquals(BoardType.FRENCH.ordinal(), coverFlow.getScrollPosition());
        assertEquals("French", text(R.id.board_name));
        assertEquals("1234", text(R.id.game_personal_best_score));

        // A tap on the first board while the last is centred wraps on; a swipe then settles on another.
        coverFlow.getChildAt(0).performClick();
        Host.idle(500);
        assertEquals(0, coverFlow.getScrollPosition());
        coverFlow.scrollToPosition(BoardType.DIAMOND.ordinal());
        Host.idle(500);
        assertEquals("Diamond", text(R.id.board_name));
        // Centres French again; the tap after it opens the board.
        coverFlow.getChildAt(BoardType.FRENCH.ordinal()).performClick();
        Host.idle(500);

        coverFlow.getChildAt(BoardType.FRENCH.ordinal()).performClick();
        Host.idle(1000);
        assertEquals("French", text(R.id.game_board_name));
        ViewGroup board = home.findViewById(R.id.boardView);
        // The grid's first child holds French's 37 cells, and 36 pegs means it starts with one
        // hole.
        assertEquals(37, ((ViewGroup) board.getChildAt(0)).getChildCount());
        assertEquals("36", text(R.id.game_remaining_pieces_value));
    }

    @Test
    public void aJumpMovesThePegAndRemovesTheJumpedOne() {
        openStandard();
        // Selecting the peg at (4, 2) tints only its landing cell's image; (4, 6), two cells
        // further on, stays plain.
        cell(4, 2).performClick();
        assertNotNull(((ImageView) cell(4, 4).getChildAt(0)).getColorFilter());
        assertEquals(null, ((ImageView) cell(4, 6).getChildAt(0)).getColorFilter());

        cell(4, 4).performClick();
        Host.idle(500);
        // The peg left (4, 2), the jumped peg at (4, 3) is gone, and (4, 4) now holds the mover.
        assertTrue(!hasPeg(4, 2) && !hasPeg(4, 3) && hasPeg(4, 4));
        // Standard starts with 32 pegs, so one jump leaves 31 and scores 100 points.
        assertEquals("31", text(R.id.game_remaining_pieces_value));
        assertEquals("100 pts", text(R.id.game_atual_score));
    }

    @Test
    public void gameOverShowsTheScoreAndKeepsTheGuestsBest() {
        openStandard();
        int left = playToGameOver();
        // The result panel is game_area's second child; it is shown while the board is hidden.
        View result = ((ViewGroup) home.findViewById(R.id.game_area)).getChildAt(1);
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.boardView).getVisibility());

        // Each jump removes one peg and is worth 100. Standard's 33 cells start with one hole, so
        // 32 − left jumps were made; with 5 left that is 100 × 27 = 2700.
        long pegs = 100L * (33 - left - 1);
        long bonus = Long.parseLong(text(R.id.game_result_time_value));
        assertEquals(String.valueOf(pegs), text(R.id.game_result_pegs_value));
        // A quick game earns a time bonus of at least 1 and at most 100.
        assertTrue(bonus > 0 && bonus <= 100);
        assertEquals(String.valueOf(pegs + bonus), text(R.id.game_score));
        // The guest's personal best is the full total, pegs plus bonus.
        assertEquals(pegs + bonus, ScoreManager.getPersonalBest(BoardType.STANDARD));
    }

    @Test
    public void noTimeBonusAfterAHundredSeconds() throws Exception {
        openStandard();
        // Moves the looper clock past 100 s; the real 1.5 s sleep gives the stopwatch's own thread
        // time to tick at that clock before play starts.
        Host.idle(101_000);
        Thread.sleep(1500);
        int left = playToGameOver();
        assertEquals("0", text(R.id.game_result_time_value));
        // With no bonus, the score is the peg points alone.
        assertEquals(String.valueOf(100L * (33 - left - 1)), text(R.id.game_score));
    }

    /** Waits for the timer's thread to tick at the clock's time; pause keeps the last tick's. */
    private static void ticked(Stopwatch timer, long ms) throws InterruptedException {
        // Polls up to 200 times at 10 ms, about two seconds, and returns quietly on a miss,
        // leaving the caller's assert to fail.
        for (int i = 0; i < 200 && timer.getElapsedTime() != ms; i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void theTimerCountsEachStretchOnceOnOneThread() throws Exception {
        AtomicInteger threads = new AtomicInteger();
        // A 10 ms stopwatch with a silent tick, whose run counts each time a thread enters it.
        Stopwatch timer = new Stopwatch(10) {
            @Override
            public void onTick(String time) {
            }

            @Override
            public void run() {
                threads.incrementAndGet();
                super.run();
            }
        };
        timer.start();
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        timer.reset(); // while it runs: it counts again from here
        // Only this second counts, so the total is 1000 and not 6000.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        ticked(timer, 1000);
        timer.pause();
        assertEquals(1000, timer.getElapsedTime());

        timer.start(); // resumes
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        // Resuming adds to the paused total: 1000 + 2000 = 3000.
        ticked(timer, 3000);
        timer.pause();
        timer.stop(); // after a pause it adds nothing more
        assertEquals(3000, timer.getElapsedTime());
        Thread.sleep(100);
        // The sleep lets any extra thread start; across start, reset, pause, resume and stop, run
        // was entered once.
        assertEquals(1, threads.get());
    }

    @Test
    public void onePegLeftWinsWithBalloons() {
        openStandard();
        // The scripted moves end with a single peg left in the centre.
        Host.winStandard(home);
        assertEquals("1", text(R.id.game_remaining_pieces_value));
        assertEquals(home.getString(R.string.win_result_game_title), text(R.id.game_result));
        // Robolectric ends view animations at once; the balloon's float up was started.
        assertEquals(1, shadowOf((View) home.findViewById(R.id.ballon_red_1)).getAnimations().size());
    }

    @Test
    public void restartStartsTheSameBoardAgain() {
        openStandard();
        // After one jump and a restart, Standard is back to 32 pegs with (4, 2) filled and the
        // centre (4, 4) a hole again.
        jump(4, 2, 4, 4);
        home.findViewById(R.id.game_refresh_button).performClick();
        Host.idle(1000);
        assertEquals("Standard", text(R.id.game_board_name));
        assertEquals("32", text(R.id.game_remaining_pieces_value));
        assertTrue(hasPeg(4, 2) && !hasPeg(4, 4));
    }

    @Test
    public void homeButtonAndBackTwiceReturnToTheChooser() {
        openStandard();
        // The first press only shows a toast and keeps the board open; the back press after it
        // leaves to the chooser.
        home.findViewById(R.id.game_home_button).performClick();
        Host.idle(500);
        assertEquals(home.getString(R.string.back_choose_menu), ShadowToast.getTextOfLatestToast());
        assertNotNull(home.findViewById(R.id.boardView));

        home.onBackPressed();
        Host.idle(1000);
        // The board view is gone and the chooser is back.
        assertEquals(null, home.findViewById(R.id.boardView));
        assertNotNull(home.findViewById(R.id.boardGames));
    }

    @Test
    public void shareOffersTheResultImageAndText() {
        openStandard();
        playToGameOver();
        View share = home.findViewById(R.id.game_share_button);
        share.performClick();
        // The share starts a chooser, and the ACTION_SEND intent sits inside it under
        // EXTRA_INTENT.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The text carries the score shown on screen and the board's name.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(text(R.id.game_score) + " points on the Standard"));

        // A tap on a disabled view does nothing, so the button refuses taps for one second.
        assertTrue(!share.isEnabled());
        Host.idle(1100);
        assertTrue(share.isEnabled());
    }
}
