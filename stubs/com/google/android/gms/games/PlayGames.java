// Stand-in for Play Games Services v2's client factory (play-services-games-v2, not served). The
// player's Play Games account is kept in memory, one per Application: signed out until a sign-in,
// with the best score per leaderboard and the unlocked achievements.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class PlayGames {

    /**
     * Lost with the process, unlike a real player's account, which keeps sign-in, scores and
     * achievements.
     */
    private static final Map<Context, Player> players = new WeakHashMap<>();

    private PlayGames() {
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient(player(activity));
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient(player(activity));
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient(player(activity));
    }

    private static Player player(Activity activity) {
        PlayGamesSdk.checkInitialized(activity);
        synchronized (players) {
            Player player = players.get(activity.getApplicationContext());
            if (player == null) {
                player = new Player();
                players.put(activity.getApplicationContext(), player);
            }
            return player;
        }
    }

    static final class Player {
        boolean signedIn;
        final Map<String, Long> bestScores = new HashMap<>();
        final Set<String> unlockedAchievements = new HashSet<>();
    }
}
