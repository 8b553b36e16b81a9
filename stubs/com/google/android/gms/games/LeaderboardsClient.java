// Stand-in for Google Play services, which is not served: the games service is not rebuilt here.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps each player's best score per leaderboard id in memory.
 */
public class LeaderboardsClient {
    private static final Map<GoogleSignInAccount, Map<String, Long>> BEST_SCORES = new WeakHashMap<>();
    private final Map<String, Long> bestScores;

    LeaderboardsClient(GoogleSignInAccount account) {
        synchronized (BEST_SCORES) {
            bestScores = BEST_SCORES.computeIfAbsent(account, a -> new ConcurrentHashMap<>());
        }
    }

    public void submitScore(String leaderboardId, long score) {
        bestScores.merge(leaderboardId, score, Math::max);
    }

    /**
     * The leaderboard screen, carrying the leaderboard id and the player's best score on it.
     */
    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        Intent intent = new Intent("com.google.android.gms.games.VIEW_LEADERBOARD")
                .putExtra("leaderboardId", leaderboardId);
        if (bestScores.containsKey(leaderboardId)) {
            intent.putExtra("score", (long) bestScores.get(leaderboardId));
        }
        return new Task<>(true, intent);
    }
}
