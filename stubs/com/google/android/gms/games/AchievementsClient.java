// Stand-in for Play Games Services v2's achievements client (play-services-games-v2, not served): a
// signed-in player's unlocks are kept; the achievements screen is Play Games' own activity.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Unlocks are only added to the player's in-memory set and logged, unlike Play Games Services,
 * which sends them to its servers.
 */
public class AchievementsClient {

    private final PlayGames.Player player;

    AchievementsClient(PlayGames.Player player) {
        this.player = player;
    }

    public void unlock(String id) {
        synchronized (player) {
            if (!player.signedIn) {
                Log.w("PlayGames", "Achievement not unlocked: the player is not signed in");
                return;
            }
            if (player.unlockedAchievements.add(id)) {
                Log.i("PlayGames", "Achievement unlocked: " + id);
            }
        }
    }

    public Task<Intent> getAchievementsIntent() {
        synchronized (player) {
            if (!player.signedIn) {
                return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
            }
        }
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS")
                .setPackage("com.google.android.play.games"));
    }
}
