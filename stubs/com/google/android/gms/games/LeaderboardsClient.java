/* Stand-in for Google Play Games' leaderboards client (not served here), a game server that
   keeps each player's best submitted score per leaderboard id, for the process, and ranks them
   best first (equal scores share a rank). Time spans and collections are not told apart. The
   leaderboard screen's intent (action "com.google.android.gms.games.SHOW_LEADERBOARD") carries
   the leaderboard id as the extra "leaderboardId". */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeaderboardsClient {
    /** Leaderboard id to player id to best score. */
    private static final Map<String, Map<String, Long>> BEST = new HashMap<>();

    private final String playerId;

    LeaderboardsClient(String playerId) {
        this.playerId = playerId;
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_LEADERBOARD")
                .putExtra("leaderboardId", leaderboardId));
    }

    /** The player's entry with its rank from 1, or null data when the player has none. */
    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int span, int collection) {
        synchronized (BEST) {
            Long score = scores(leaderboardId).get(playerId);
            return Tasks.forResult(new AnnotatedData<>(score == null ? null : entry(leaderboardId, score)));
        }
    }

    /** At most max entries, best first. */
    public Task<AnnotatedData<LeaderboardScores>> loadTopScores(String leaderboardId, int span, int collection, int max) {
        synchronized (BEST) {
            List<Long> all = new ArrayList<>(scores(leaderboardId).values());
            Collections.sort(all, Collections.reverseOrder());
            List<LeaderboardScore> top = new ArrayList<>();
            for (int i = 0; i < all.size() && i < max; i++) {
                top.add(entry(leaderboardId, all.get(i)));
            }
            return Tasks.forResult(new AnnotatedData<>(new LeaderboardScores(new LeaderboardScoreBuffer(top))));
        }
    }

    /** Keeps the score when it beats the player's best; the result tells the best after it. */
    public Task<ScoreSubmissionData> submitScoreImmediate(String leaderboardId, long score) {
        synchronized (BEST) {
            long best = scores(leaderboardId).merge(playerId, score, Math::max);
            return Tasks.forResult(new ScoreSubmissionData(best));
        }
    }

    private static Map<String, Long> scores(String leaderboardId) {
        return BEST.computeIfAbsent(leaderboardId, k -> new HashMap<>());
    }

    private static LeaderboardScore entry(String leaderboardId, long score) {
        long rank = 1;
        for (long other : scores(leaderboardId).values()) {
            if (other > score) {
                rank++;
            }
        }
        return new LeaderboardScore(score, rank);
    }

    public static class LeaderboardScores {
        private final LeaderboardScoreBuffer scores;

        LeaderboardScores(LeaderboardScoreBuffer scores) {
            this.scores = scores;
        }

        public LeaderboardScoreBuffer getScores() {
            return scores;
        }
    }
}
