// Stand-in for Play Games Services v2's sign-in client (play-services-games-v2, not served): the
// interactive sign-in succeeds at once.
package com.google.android.gms.games;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient {

    private final PlayGames.Player player;

    GamesSignInClient(PlayGames.Player player) {
        this.player = player;
    }

    public Task<AuthenticationResult> isAuthenticated() {
        synchronized (player) {
            return Tasks.forResult(new AuthenticationResult(player.signedIn));
        }
    }

    public Task<AuthenticationResult> signIn() {
        synchronized (player) {
            if (!player.signedIn) {
                // Signs in without showing Play Games' sign-in screen, unlike the real interactive
                // sign-in.
                player.signedIn = true;
                Log.i("PlayGames", "Player signed in");
            }
            return Tasks.forResult(new AuthenticationResult(true));
        }
    }
}
