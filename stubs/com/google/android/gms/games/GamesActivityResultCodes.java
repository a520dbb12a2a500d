// Stand-in for Play Games Services' activity result codes (play-services-games-v2, not served).
package com.google.android.gms.games;

public final class GamesActivityResultCodes {

    /**
     * The player signed out from the Play Games screen; the game has to sign in again.
     */
    public static final int RESULT_RECONNECT_REQUIRED = 10001;

    private GamesActivityResultCodes() {
    }
}
