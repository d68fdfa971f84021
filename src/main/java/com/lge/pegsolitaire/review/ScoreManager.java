/*
 * Keeps peg solitaire scores in PrefsManager and sends them to Google Play Games leaderboards, one
 * per board type plus an overall ranking. Finishing a board goes through submitBoardScore, which
 * submits the board score, raises the stored personal and world bests if beaten, sums the five
 * personal bests into the overall total and then tells the callback the board was exited. Each
 * network submission is skipped when there is no signed-in account or no reachable internet, and
 * its failures are only printed. A successful board submission stores the leaderboard's all-time
 * score as the personal best.
 */
package com.lge.pegsolitaire.review;

import android.os.Handler;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.lge.pegsolitaire.activities.fragments.GameFragment;
import com.lge.pegsolitaire.application.MainApplication;
import com.lge.pegsolitaire.board.BoardType;
import com.lge.pegsolitaire.prefs.PrefsManager;
import com.lge.pegsolitaire.network.ConnectionUtil;
import com.lge.pegsolitaire.v2.R;

public class ScoreManager {
    /**
     * The callback fires right away, without waiting for the asynchronous submission.
     * updateBestScores runs before submitTotalScore, so the total already counts a new best.
     */
    public static void submitBoardScore(GoogleSignInAccount account, BoardType boardType, long result, final GameFragment.GameCallback callback) {
        Log.d("ScoreManager", "submitBoardScore board:" + boardType.name() + " score:" + result);
        submitBoardLeaderboardScore(account, boardType, result);
        updateBestScores(boardType, result);
        submitTotalScore(account);
        callback.onBoardExited();
    }

    /**
     * Submits the stored overall total at once, then each board's stored personal best after a
     * delay of two seconds per enum position: ordinals 0 and 1 go after 2000 and 4000 ms. The
     * no-argument Handler posts to the calling thread's Looper, so this must be called on a thread
     * that has one.
     */
    public static void submitAllScores(GoogleSignInAccount account) {
        submitLeaderboardScore(account, MainApplication.getAppInstance().getString(R.string.leaderboard_peg_solitaire_score_ranking),
                PrefsManager.getInstance().getLong("PersonalBestScoreSharedPreferences"));
        Handler handler = new Handler();
        for (BoardType boardType : BoardType.values()) {
            handler.postDelayed(() -> {
                submitBoardLeaderboardScore(account, boardType, getPersonalBest(boardType));
            }, (boardType.ordinal() + 1) * 2 * 1000L);
        }
    }

    public static void submitBoardLeaderboardScore(GoogleSignInAccount account, BoardType boardType, long scoreResult) {
        if (account == null || !ConnectionUtil.isInternetReachable()) {
            return;
        }
        String boardId = leaderboardId(boardType);
        Games.getLeaderboardsClient(MainApplication.getAppInstance(), account)
                .submitScoreImmediate(boardId, scoreResult)
                .addOnSuccessListener(result -> {
                    // The all-time result holds the player's best on that leaderboard, which may
                    // exceed the score just submitted. It overwrites the stored personal best, and
                    // a null result leaves that best unchanged.
                    ScoreSubmissionData.Result allTimeResult = result.getScoreResult(LeaderboardVariant.TIME_SPAN_ALL_TIME);
                    if (allTimeResult != null) {
                        long rawScore = allTimeResult.rawScore;
                        savePersonalBest(boardType, rawScore);
                        Log.d(ScoreManager.class.getName(), "BoardID: " + boardId + "- Result: " + rawScore);
                    }
                })
                .addOnFailureListener(Throwable::printStackTrace);
    }

    public static void submitLeaderboardScore(GoogleSignInAccount account, String leaderboard, long scoreResult) {
        if (account == null || !ConnectionUtil.isInternetReachable()) {
            return;
        }
        Games.getLeaderboardsClient(MainApplication.getAppInstance(), account)
                .submitScoreImmediate(leaderboard, scoreResult)
                .addOnSuccessListener(result -> {
                    // Unlike the board variant, this only logs the result; the stored total is not
                    // touched.
                    ScoreSubmissionData.Result allTimeResult = result.getScoreResult(LeaderboardVariant.TIME_SPAN_ALL_TIME);
                    if (allTimeResult != null) {
                        long rawScore = allTimeResult.rawScore;
                        Log.d(ScoreManager.class.getName(), "BoardID: " + leaderboard + "- Result: " + rawScore);
                    }
                })
                .addOnFailureListener(Throwable::printStackTrace);
    }

    public static void savePersonalBest(BoardType boardType, Long result) {
        PrefsManager.getInstance().putLong(personalBestKey(boardType), result);
    }

    public static void submitTotalScore(GoogleSignInAccount account) {
        PrefsManager prefsManager = PrefsManager.getInstance();
        // Missing bests count as 0. For example, Standard 120, French 80 and the rest unset give
        // 200: a stored total of 150 becomes 200 and is submitted, while a stored total of 250
        // leaves everything as it is. With >=, an unchanged total is submitted again, and the
        // stored total is updated even when the submission is skipped offline.
        long total = prefsManager.getLongOrDefault("PersonalBestStandardSharedPreferences", 0L);
        total += prefsManager.getLongOrDefault("PersonalBestFrenchSharedPreferences", 0L);
        total += prefsManager.getLongOrDefault("PersonalBestGermanySharedPreferences", 0L);
        total += prefsManager.getLongOrDefault("PersonalBestAsymmetricalSharedPreferences", 0L);
        total += prefsManager.getLongOrDefault("PersonalBestDiamondSharedPreferences", 0L);
        if (total >= prefsManager.getLongOrDefault("PersonalBestScoreSharedPreferences", 0L)) {
            prefsManager.putLong("PersonalBestScoreSharedPreferences", total);
            submitLeaderboardScore(account, MainApplication.getAppInstance().getString(R.string.leaderboard_peg_solitaire_score_ranking), total);
        }
    }

    public static void saveWorldBest(BoardType boardType, Long worldBest) {
        PrefsManager.getInstance().putLong(worldBestKey(boardType), worldBest);
    }

    /**
     * Each stored best only rises here; a score equal to the stored best changes nothing.
     */
    private static void updateBestScores(BoardType board, long score) {
        if (getPersonalBest(board) < score) {
            ScoreManager.savePersonalBest(board, score);
        }

        if (getWorldBest(board) < score) {
            ScoreManager.saveWorldBest(board, score);
        }
    }

    public static long getPersonalBest(BoardType boardType) {
        return PrefsManager.getInstance().getLong(personalBestKey(boardType));
    }

    public static long getWorldBest(BoardType boardType) {
        return PrefsManager.getInstance().getLong(worldBestKey(boardType));
    }

    /**
     * The three lookups map each listed board type to its leaderboard id or preference key, and
     * each returns null for any type not listed.
     */
    public static String leaderboardId(BoardType boardType) {
        switch (boardType) {
            case STANDARD:
                return MainApplication.getAppInstance().getString(R.string.leaderboard_peg_solitaire_standard_score_ranking);
            case FRENCH:
                return MainApplication.getAppInstance().getString(R.string.leaderboard_peg_solitaire_french_score_ranking);
            case GERMANY:
                return MainApplication.getAppInstance().getString(R.string.leaderboard_peg_solitaire_germany_score_ranking);
            case DIAMOND:
                return MainApplication.getAppInstance().getString(R.string.leaderboard_peg_solitaire_diamond_score_ranking);
            case ASYMMETRICAL:
                return MainApplication.getAppInstance().getString(R.string.leaderboard_peg_solitaire_asymmetrical_score_ranking);
        }
        return null;
    }

    public static String personalBestKey(BoardType boardType) {
        switch (boardType) {
            case STANDARD:
                return "PersonalBestStandardSharedPreferences";
            case FRENCH:
                return "PersonalBestFrenchSharedPreferences";
            case GERMANY:
                return "PersonalBestGermanySharedPreferences";
            case DIAMOND:
                return "PersonalBestDiamondSharedPreferences";
            case ASYMMETRICAL:
                return "PersonalBestAsymmetricalSharedPreferences";
        }

        return null;
    }

    public static String worldBestKey(BoardType boardType) {
        switch (boardType) {
            case STANDARD:
                return "WorldBestStandardSharedPreferences";
            case FRENCH:
                return "WorldBestFrenchSharedPreferences";
            case GERMANY:
                return "WorldBestGermanySharedPreferences";
            case ASYMMETRICAL:
                return "WorldBestAsymmetricalSharedPreferences";
            case DIAMOND:
                return "WorldBestDiamondSharedPreferences";
        }

        return null;
    }
}
