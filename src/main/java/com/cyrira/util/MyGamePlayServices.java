/*
 * A lazily created singleton meant for the UI thread. Its one shared field, isSignedIn, is
 * refreshed by the silent check in onResume, by each interactive sign-in and by onActivityResult.
 * init must run before any PlayGames client is used. Leaderboard and achievement writes return
 * while isSignedIn is false, so they depend on an onResume check having completed. A request for
 * the achievements screen chains through signIn with itself as the follow-up. The screen's result
 * comes back through onActivityResult under RC_ACHIEVEMENT_UI.
 */
package com.cyrira.util;

import android.app.Activity;
import android.content.Intent;

import com.cyrira.jewelsblock.R;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import game.level.PlayerData;

import java.util.ArrayList;

/**
 * Google Play Games: sign-in, the score leaderboard and achievements. The sign-in state is checked
 * silently on each resume; when the player is signed out and PlayerData "AskUserLoginGGPLS" is set
 * (each launch sets it), the interactive sign-in runs once and the flag is cleared. Scores and
 * unlocks need a signed-in player and are dropped otherwise; asking for the achievements while
 * signed out signs in first. Called on the UI thread.
 */
public class MyGamePlayServices {
    /**
     * Request code for the achievements screen, matched in onActivityResult.
     */
    private static final int RC_ACHIEVEMENT_UI = 9003;
    private static MyGamePlayServices instance;
    private boolean isSignedIn;

    /**
     * Not synchronized; this relies on every call coming from the UI thread.
     */
    public static MyGamePlayServices getInstance() {
        if (instance == null) {
            instance = new MyGamePlayServices();
        }
        return instance;
    }

    public void init(Activity activity) {
        PlayGamesSdk.initialize(activity);
    }

    public void onResume(final Activity activity) {
        // Passing the activity scopes the listener to it, so the listener is dropped if the
        // activity stops before the check completes.
        PlayGames.getGamesSignInClient(activity).isAuthenticated().addOnCompleteListener(activity,
                new OnCompleteListener<AuthenticationResult>() {
                    @Override
                    public void onComplete(Task<AuthenticationResult> task) {
                        // isSuccessful is checked first because getResult throws on a failed task.
                        // A failed check counts as signed out.
                        isSignedIn = task.isSuccessful() && task.getResult().isAuthenticated();
                        if (!isSignedIn && PlayerData.getBoolean("AskUserLoginGGPLS", false)) {
                            // The flag is cleared before signing in, so a cancelled or failed
                            // sign-in is not offered again on the next resume.
                            PlayerData.putBoolean("AskUserLoginGGPLS", false);
                            PlayerData.save();
                            signIn(activity, null);
                        }
                    }
                });
    }

    /**
     * The interactive sign-in; whenSignedIn, if given, runs once it succeeds.
     */
    private void signIn(Activity activity, final Runnable whenSignedIn) {
        PlayGames.getGamesSignInClient(activity).signIn().addOnCompleteListener(activity,
                new OnCompleteListener<AuthenticationResult>() {
                    @Override
                    public void onComplete(Task<AuthenticationResult> task) {
                        isSignedIn = task.isSuccessful() && task.getResult().isAuthenticated();
                        if (isSignedIn && whenSignedIn != null) {
                            // Runs only after a successful sign-in; on failure the pending action
                            // is dropped.
                            whenSignedIn.run();
                        }
                    }
                });
    }

    /**
     * Play Games' screens report here; RESULT_RECONNECT_REQUIRED means the player signed out there.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_ACHIEVEMENT_UI && resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
            isSignedIn = false;
        }
    }

    public void submitScoreLeaderboard(Activity activity, int score) {
        if (!isSignedIn) {
            return;
        }
        // The leaderboard id comes from the app's string resources.
        PlayGames.getLeaderboardsClient(activity).submitScore(activity.getString(R.string.leaderboard_best_score), score);
    }

    public void onShowAchievementsRequested(final Activity activity) {
        if (!isSignedIn) {
            signIn(activity, new Runnable() {
                @Override
                public void run() {
                    // Re-entering now finds isSignedIn true and opens the screen. It cannot loop,
                    // because this path runs only after a successful sign-in.
                    onShowAchievementsRequested(activity);
                }
            });
            return;
        }
        PlayGames.getAchievementsClient(activity).getAchievementsIntent().addOnSuccessListener(activity,
                new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        // Started for a result, so a sign-out made inside the screen reaches
                        // onActivityResult.
                        activity.startActivityForResult(intent, RC_ACHIEVEMENT_UI);
                    }
                });
    }

    public void unlockAchivement(Activity activity, ArrayList<String> achievementIds) {
        if (!isSignedIn) {
            return;
        }
        // Each id is sent in its own call; an empty list sends nothing.
        for (String id : achievementIds) {
            PlayGames.getAchievementsClient(activity).unlock(id);
        }
    }
}
