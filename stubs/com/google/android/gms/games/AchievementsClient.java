/* Stand-in for Google Play Games' achievements client (not served here): keeps the achievements
   each player unlocked, for the process. The achievements screen's intent (action
   "com.google.android.gms.games.SHOW_ACHIEVEMENTS") carries the player's unlocked ids as the
   string-array extra "unlocked". */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class AchievementsClient {
    private static final Map<String, Set<String>> UNLOCKED = new HashMap<>();

    private final String playerId;

    AchievementsClient(String playerId) {
        this.playerId = playerId;
    }

    public Task<Intent> getAchievementsIntent() {
        String[] ids;
        synchronized (UNLOCKED) {
            ids = unlocked().toArray(new String[0]);
        }
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS")
                .putExtra("unlocked", ids));
    }

    public void unlock(String id) {
        synchronized (UNLOCKED) {
            unlocked().add(id);
        }
    }

    private Set<String> unlocked() {
        return UNLOCKED.computeIfAbsent(playerId, k -> new LinkedHashSet<>());
    }
}
