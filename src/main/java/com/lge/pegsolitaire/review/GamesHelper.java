/*
 * Links the game to Google Play Games leaderboards and checks that Play services can run. Given a
 * signed-in account and a reachable network, SyncLeaderboardTask calls syncLeaderboards, which
 * posts two staggered leaderboard loads per board on the main looper. The first load reconciles
 * the player's own score with the locally stored personal best. The second keeps the public top
 * score locally if it beats the stored world best. Scores live in PrefsManager under keys taken
 * from ScoreManager.
 */
package com.lge.pegsolitaire.review;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.lge.pegsolitaire.board.BoardType;
import com.lge.pegsolitaire.network.ConnectionUtil;
import com.lge.pegsolitaire.prefs.PrefsManager;
import com.lge.pegsolitaire.v2.R;

public class GamesHelper {
    /**
     * Returns true only when Play services report SUCCESS. Otherwise it shows the resolution
     * dialog for user-fixable errors or a device_not_supported toast, and returns false; a null
     * activity returns false at once.
     */
    public static boolean isPlayServicesAvailable(final Activity activity) {
        if (activity == null) {
            return false;
        }

        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int statusCode = googleApiAvailability.isGooglePlayServicesAvailable(activity);

        if (statusCode != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(statusCode)) {
                // Only the dialog is posted to the activity's UI thread; the toast is shown on the
                // calling thread.
                activity.runOnUiThread(
                    () -> {
                        showErrorDialog(activity, statusCode);
                    }
                );
            } else {
                Toast.makeText(activity, R.string.device_not_supported, Toast.LENGTH_LONG).show();
            }

            return false;
        }

        return true;
    }

    /**
     * Maps each board to its achievement name string; the empty default remains only if no case
     * matches.
     */
    public static String getAchievementName(Context context, BoardType boardType) {
        String name = "";

        switch (boardType) {
            case GERMANY:
                name = context.getString(R.string.achievement_germany_board_winner);
                break;
            case ASYMMETRICAL:
                name = context.getString(R.string.achievement_asymmetrical_board_winner);
                break;
            case DIAMOND:
                name = context.getString(R.string.achievement_diamond_board_winner);
                break;
            case STANDARD:
                name = context.getString(R.string.achievement_standard_board_winner);
                break;
            case FRENCH:
                name = context.getString(R.string.achievement_french_board_winner);
                break;
        }

        return name;
    }

    private static void showErrorDialog(Activity activity, int currentCode) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        // 1001 is the request code for the resolution activity that the dialog starts.
        apiAvailability.getErrorDialog(activity, currentCode, 1001).show();
    }

    /**
     * Keeps the local and Play Games personal bests in step. A higher server score overwrites the
     * local one; otherwise the equal or higher local score is submitted to that board's
     * leaderboard. E.g. local 120 and server 150 stores 150, while local 150 and server 150
     * resubmits 150. The total score is submitted in both cases, and a null score skips
     * everything.
     */
    private static void handlePersonalScore(LeaderboardScore score, GoogleSignInAccount gsa, BoardType boardType) {
        if (score == null) {
            return;
        }

        PrefsManager prefsManager = PrefsManager.getInstance();
        String personalBestKey = ScoreManager.personalBestKey(boardType);
        long localBestScore = prefsManager.getLongOrDefault(personalBestKey, 0L);

        long gamesBestScore = score.getRawScore();
        if (localBestScore < gamesBestScore) {
            prefsManager.putLong(personalBestKey, gamesBestScore);
        } else {
            ScoreManager.submitBoardLeaderboardScore(gsa, boardType, localBestScore);
        }

        ScoreManager.submitTotalScore(gsa);
    }

    private static void syncLeaderboards(final GoogleSignInAccount gsa, final Context context) {
        final LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(context, gsa);
        // Loads are posted to the main looper with delays, so they are spaced in time rather than
        // fired at once.
        final Handler handler = new Handler(Looper.getMainLooper());

        // The board with ordinal n loads its personal score after 2n seconds and its top score
        // after 2n+1 seconds; e.g. GERMANY at 0 s and 1 s, FRENCH at 8 s and 9 s, so ten requests
        // are spread over nine seconds.
        for (final BoardType boardType : BoardType.values()) {
            final String leaderboardId = ScoreManager.leaderboardId(boardType);

            // Load current player's to compare latest played game score and our best one
            handler.postDelayed(
                () -> leaderboardsClient.loadCurrentPlayerLeaderboardScore(leaderboardId, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_FRIENDS)
                .addOnSuccessListener(data -> handlePersonalScore(data.get(), gsa, boardType))
                .addOnFailureListener(Throwable::printStackTrace),
                boardType.ordinal() * 2 * 1000L
            );

            // Load current world top score to sync with ours
            handler.postDelayed(
                () -> leaderboardsClient.loadTopScores(leaderboardId, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC, 1)
                .addOnSuccessListener(
                    data -> {
                        LeaderboardsClient.LeaderboardScores scores = data.get();
                        // A null result skips saving; a failure in either load is only printed.
                        if (scores != null) {
                            String worldRecordkey = ScoreManager.worldBestKey(boardType);
                            saveTopScore(scores, worldRecordkey);
                        }
                    }
                )
                .addOnFailureListener(Throwable::printStackTrace),
                (boardType.ordinal() * 2 + 1) * 1000L
            );
        }
    }

    /**
     * Saves the first score in the buffer under key only if it beats the stored value, which
     * defaults to 0. An empty buffer changes nothing, and the buffer is released in either case.
     */
    private static void saveTopScore(LeaderboardsClient.LeaderboardScores scores, String key) {
        LeaderboardScoreBuffer scoreBuffer = scores.getScores();

        PrefsManager prefs = PrefsManager.getInstance();
        if (scoreBuffer.getCount() > 0) {
            long latestTopScore = scoreBuffer.get(0).getRawScore();
            long localTopScore = prefs.getLongOrDefault(key, 0L);

            if (localTopScore < latestTopScore) {
                prefs.putLong(key, latestTopScore);
            }
        }
        scoreBuffer.release();
    }

    public static class SyncLeaderboardTask extends AsyncTask<Void, Void, Void> {
        private GoogleSignInAccount gsa;
        private Context context;

        public SyncLeaderboardTask(GoogleSignInAccount gsa, Context context) {
            this.gsa = gsa;
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Nothing is synced without an account or a network. The loads themselves run on the
            // main looper, so this background step only checks reachability and schedules them.
            if (gsa != null && ConnectionUtil.isInternetReachable()) {
                GamesHelper.syncLeaderboards(gsa, context);
            }

            return null;
        }
    }
}
