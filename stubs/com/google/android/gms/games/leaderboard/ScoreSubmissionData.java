/* Stand-in for Google Play Games' ScoreSubmissionData (not served here): the player's best on
   the leaderboard after a submission; the stand-in keeps one best for every time span. */
package com.google.android.gms.games.leaderboard;

public class ScoreSubmissionData {
    private final Result result;

    public ScoreSubmissionData(long best) {
        result = new Result(best);
    }

    public Result getScoreResult(int timeSpan) {
        return result;
    }

    public static final class Result {
        public final long rawScore;

        Result(long rawScore) {
            this.rawScore = rawScore;
        }
    }
}
