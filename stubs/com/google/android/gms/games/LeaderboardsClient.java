// Stand-in for Play Games Services v2's leaderboards client (play-services-games-v2, not served): a
// signed-in player's score is kept when it beats their best on that leaderboard.
package com.google.android.gms.games;

import android.util.Log;

public class LeaderboardsClient {

    private final PlayGames.Player player;

    LeaderboardsClient(PlayGames.Player player) {
        this.player = player;
    }

    public void submitScore(String leaderboardId, long score) {
        synchronized (player) {
            if (!player.signedIn) {
                Log.w("PlayGames", "Score not submitted: the player is not signed in");
                return;
            }
            Long best = player.bestScores.get(leaderboardId);
            // Higher always wins here; real leaderboards can rank lower scores first.
            if (best == null || score > best) {
                player.bestScores.put(leaderboardId, score);
            }
            Log.i("PlayGames", "Score " + score + " submitted to " + leaderboardId);
        }
    }
}
