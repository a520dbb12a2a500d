/*
 * Each test boots the app through start, which reloads player data and sets remote config before
 * the activity is set up. It then calls the platform methods of the JewelsGame taken from Gdx.app
 * and checks the effects in PlayerData, views, dialogs, log lines, toasts, started intents and the
 * Firebase database. Work that the activity posts to the main thread runs only when idle or
 * waitFor advances the looper, so each such call is followed by one of them. The controller field
 * links start to the teardown after each test.
 */
package com.cyrira.jewelsblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.cyrira.util.AdsManager;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.InstallException;
import com.google.android.play.core.install.model.InstallErrorCode;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import game.level.AdCallbacks;
import game.level.PlayerData;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the Android app, MyApplication and PikachuActivity hosting JewelsGame on libGDX's real
 * Android backend, under Robolectric, and runs each of the activity's jobs as the game asks for it.
 * The GL thread never draws here (no GL surface), so JewelsGame.create() does not run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PikachuActivityTest.ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class PikachuActivityTest {
    /**
     * libGDX probes EGL for GL ES 2.0 through native code that Robolectric can't reach.
     */
    @Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
    public static class ShadowAndroidGraphics {
        @Implementation
        protected boolean checkGL20() {
            // Answering yes lets the backend set up its graphics without the native probe.
            return true;
        }
    }

    /**
     * Play Core's own FakeAppUpdateManager in place of the Play Store service, with an update out.
     */
    @Implements(value = AppUpdateManagerFactory.class, isInAndroidSdk = false)
    public static class ShadowAppUpdateManagerFactory {
        /**
         * Static so the test can reach the instance the activity was given. Each call to create
         * replaces it.
         */
        static FakeAppUpdateManager fake;

        @Implementation
        protected static AppUpdateManager create(Context context) {
            fake = new FakeAppUpdateManager(context);
            // Reports an update as available, so the activity's update check at start finds one.
            fake.setUpdateAvailable(2);
            return fake;
        }
    }

    /**
     * Set by each start. The teardown stops whichever activity started last.
     */
    private ActivityController<PikachuActivity> controller;

    /**
     * Starts the app as a process would: PlayerData opens its file anew, and the remote config
     * the console would serve is set first.
     */
    private PikachuActivity start(Map<String, ?> remote) {
        // Re-reads the saved file, so what an earlier start in the same test saved is still there.
        PlayerData.reset();
        FirebaseApp.getApps(RuntimeEnvironment.getApplication());
        // Set before setup, so the activity sees these values when it starts.
        FirebaseRemoteConfig.getInstance().setRemoteValues(remote);
        // setup runs the activity through create, start and resume. idle then runs what those
        // steps posted to the main looper.
        controller = Robolectric.buildActivity(PikachuActivity.class).setup();
        idle();
        return controller.get();
    }

    private static JewelsGame game() {
        // Valid once the activity has started libGDX, which makes Gdx.app the activity itself.
        return (JewelsGame) Gdx.app.getApplicationListener();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets other threads and the main looper's clock run until done holds.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds, each sleeping 10 ms of real time and moving the looper's clock 500 ms.
        // That comes to about 3 s real and 150 s of posted delays.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }

    private static DataSnapshot read(String path) {
        // getResult is taken with no wait on the task.
        return FirebaseDatabase.getInstance().getReference(path).get().getResult();
    }

    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    @After
    public void destroy() {
        // Pause, stop and destroy run in the order the system would use to end the activity.
        controller.pause().stop().destroy();
    }

    @Test
    public void startKeepsLaunchCountAndAppliesRemoteConfig() {
        // Remote values: move reduction is on at 25 %, and the open ad is turned off.
        PikachuActivity activity = start(Map.of("is_decrease_move", true, "decrease_move_percent", 25,
                "is_active_openadv", false));
        assertTrue(activity.getApplication() instanceof MyApplication);
        assertSame(activity, Gdx.app);
        // In the first start of this test the count is 1, the first-launch flag is set, a
        // first-launch time is saved, and no return-user event is logged under the FA tag.
        assertEquals(1, PlayerData.getInt("launch_count"));
        assertTrue(PlayerData.getBoolean("FirstLaunch"));
        long firstLaunch = PlayerData.getLong("date_firstlaunch", 0);
        assertTrue(firstLaunch > 0);
        assertFalse(logged("FA", "name=return_user"));
        assertTrue(PlayerData.isDecreaseMove());
        assertEquals(25, PlayerData.getDecreasePercent());
        assertFalse(PlayerData.getBoolean("is_active_openadv", true));
        // Ends the first run so that the second start boots the app again over the same saved
        // data.
        controller.pause().stop().destroy();

        start(Map.of());
        // The second start counts 2, keeps the first-launch time and logs the return-user event.
        assertEquals(2, PlayerData.getInt("launch_count"));
        assertEquals(firstLaunch, PlayerData.getLong("date_firstlaunch", 0));
        assertTrue(logged("FA", "name=return_user"));
    }

    @Test
    public void rewardedVideoRequestedAndShownPaysOnce() {
        start(Map.of());
        // Slots 0, 1 and 2 count the ready callback, the rewards and the closes.
        int[] counts = new int[3];
        game().requestRewardedVideo(() -> counts[0]++);
        game().showRewardedVideoAd(new AdCallbacks.RewardCallback() {
            @Override
            public void onRewarded() {
                counts[1]++;
            }

            @Override
            public void onClosed() {
                counts[2]++;
            }
        });
        idle();
        // The ad is shown once: ready once, rewarded once and never reported closed. The ad
        // counter goes to 1.
        assertEquals("ready, rewarded, closed", "[1, 1, 0]", Arrays.toString(counts));
        assertEquals(1, PlayerData.getAdCounter());
    }

    @Test
    public void rewardedVideoThatFailsToShowIsReportedClosed() throws ReflectiveOperationException {
        PikachuActivity activity = start(Map.of());
        // The loaded ad has been shown once already, so showing it again fails.
        Field loaded = AdsManager.class.getDeclaredField("rewardedVideoAd");
        // The field is private in AdsManager, so reflection is used to reach the ad it holds.
        loaded.setAccessible(true);
        ((RewardedAd) loaded.get(AdsManager.getInstance())).show(activity, null);
        int[] counts = new int[2];
        game().showRewardedVideoAd(new AdCallbacks.RewardCallback() {
            @Override
            public void onRewarded() {
                counts[0]++;
            }

            @Override
            public void onClosed() {
                counts[1]++;
            }
        });
        idle();
        // A failed show pays nothing and reports exactly one close.
        assertEquals("rewarded, closed", "[0, 1]", Arrays.toString(counts));
    }

    @Test
    public void bannerMovesAndInterstitialShowsAfterConfiguredCount() throws InterruptedException {
        // With the remote count at 2, the first smart-wall event only counts and the second shows
        // the ad.
        PikachuActivity activity = start(Map.of("display_interstitial_event_count", 2));
        View banner = activity.findViewById(R.id.banner_ad_id);
        game().hideBanner();
        idle();
        // hideBanner makes the banner invisible rather than removing it from the layout.
        assertEquals(View.INVISIBLE, banner.getVisibility());
        game().showBanner();
        game().setBannerPosition(true);
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // setBannerPosition(true) pins the banner to the bottom of its RelativeLayout.
        assertEquals(RelativeLayout.TRUE,
                ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));

        game().showSmartWall(1);
        idle();
        assertEquals(1, PlayerData.getInt("PlayAdvCount"));
        // There is no dialog yet, because the count of 1 is below the remote value of 2.
        assertNull(ShadowDialog.getLatestDialog());
        game().showSmartWall(2);
        idle();
        // The second event opens a loading dialog. waitFor then lets it close.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        waitFor(() -> !loading.isShowing());
        // A failed show would have set it to the count itself.
        assertEquals(0, PlayerData.getInt("PlayAdvCount"));

        int[] shown = {0};
        // The direct call is expected to open and close its own dialog and run the callback
        // exactly once.
        game().showDirectSmartWall(() -> shown[0]++);
        idle();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, shown[0]);
    }

    @Test
    public void levelStatsAreRecordedAndAveraged() throws InterruptedException {
        PikachuActivity activity = start(Map.of("level_commit", 20));
        // The arguments, as the asserts read them, are mode, level, stars, score, pass and result.
        game().recordLevelStats(0, 5, 3, 1000, 1, 1);
        // Averaged with the first call: stars (3 + 1) / 2 = 2, score (1000 + 500) / 2 = 750, pass
        // and result (1 + 0) / 2 = 0.5, count 2.
        game().recordLevelStats(0, 5, 1, 500, 0, 0);
        // Mode 3: below level_commit and above 1140 no stats go out; the achievements unlock.
        game().recordLevelStats(3, 10, 3, 900, 1, 1);
        // Level 250 is in range, so it is written with score 800. Level 10 is not written.
        game().recordLevelStats(3, 250, 2, 800, 1, 1);
        // Saves 250 as the player's last level under users/<player id>.
        game().updateLastLevel(250, 800);
        // Polls until level 5 shows a count of 2 and level 250 exists.
        waitFor(() -> Long.valueOf(2).equals(read("levels/mode_0/level_5/count").getValue())
                && read("levels/mode_3/level_250").getValue() != null);
        DataSnapshot level5 = read("levels/mode_0/level_5");
        assertEquals(2.0, level5.child("stars").getValue(Double.class), 1e-9);
        assertEquals(750.0, level5.child("score").getValue(Double.class), 1e-9);
        assertEquals(0.5, level5.child("pass").getValue(Double.class), 1e-9);
        assertEquals(0.5, level5.child("result").getValue(Double.class), 1e-9);
        assertEquals(800.0, read("levels/mode_3/level_250/score").getValue(Double.class), 1e-9);
        assertNull(read("levels/mode_3/level_10").getValue());
        assertEquals(250L, read("users/" + PlayerData.getString("firebase_player_id") + "/last_level").getValue());

        // Runs the posted achievement work before the log is read.
        idle();
        Set<String> unlocked = new HashSet<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PlayGames")) {
            if (item.msg.startsWith("Achievement unlocked: ")) {
                // Drops the 22-character prefix "Achievement unlocked: " and keeps the achievement
                // id.
                unlocked.add(item.msg.substring(22));
            }
        }
        // Reaching level 250 unlocks every stage achievement up to 200 and none above it.
        assertEquals(Set.of(activity.getString(R.string.achievement_clear_10_stage),
                activity.getString(R.string.achievement_clear_50_stage),
                activity.getString(R.string.achievement_clear_100_stage),
                activity.getString(R.string.achievement_clear_200_stage)), unlocked);

        // Level 1200 is over 1140, so the 1000-stage achievement unlocks but no stats go out.
        game().recordLevelStats(3, 1200, 3, 900, 1, 1);
        idle();
        assertTrue(logged("PlayGames", "unlocked: " + activity.getString(R.string.achievement_clear_1000_stage)));
        // A short real wait gives any write time to land before the check that none did.
        Thread.sleep(100);
        assertNull(read("levels/mode_3/level_1200").getValue());
    }

    @Test
    public void reviewAskedOfflineShowsToastAndReturnsFalse() {
        PikachuActivity activity = start(Map.of());
        // Online the review flow is asked of the Play Store, which is missing here.
        assertTrue(game().requestReview());
        // The online call above set this flag even though the store flow could not run.
        assertTrue(PlayerData.getBoolean("dontshowagain"));

        // Clearing the active network makes the device look offline.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(game().requestReview());
        idle();
        // The toast is posted, so it appears only after idle.
        assertEquals("Error with Connection: No Connection Found!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storePagesOpen() {
        PikachuActivity activity = start(Map.of());
        game().openDeveloperPage();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The developer page opens as a view intent on the market scheme.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://developer?id=ExampleStudio", intent.getDataString());

        game().openMarketPage("com.example.other");
        assertEquals("market://details?id=com.example.other", shadowOf(activity).getNextStartedActivity().getDataString());
        // Opening another game's page sets a flag keyed by that game's package name.
        assertTrue(PlayerData.getBoolean("com.example.other"));

        int[] missing = {0};
        game().checkGameInstalled("com.example.other", () -> missing[0]++);
        game().checkGameInstalled(activity.getPackageName(), () -> missing[0]++);
        idle();
        // Only the package that is not installed under Robolectric calls back. The app's own
        // package is installed.
        assertEquals(1, missing[0]);
    }

    @Test
    public void updateCheckEndsWhereThePlayStoreIsMissing() throws InterruptedException {
        PikachuActivity activity = start(Map.of());
        // With no shadow on the factory, this is the real manager, which needs the Play Store.
        Task<AppUpdateInfo> info = AppUpdateManagerFactory.create(activity).getAppUpdateInfo();
        waitFor(info::isComplete);
        // The check fails with the not-found code, and neither an update screen nor a snackbar
        // follows.
        assertEquals(InstallErrorCode.ERROR_PLAY_STORE_NOT_FOUND, ((InstallException) info.getException()).getErrorCode());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(activity.findViewById(com.google.android.material.R.id.snackbar_text));
    }

    /**
     * The factory shadow makes the activity's update manager the fake, which can be stepped
     * through accept, download and completion.
     */
    @Test
    @Config(shadows = ShadowAppUpdateManagerFactory.class, instrumentedPackages = "com.google.android.play.core.appupdate")
    public void downloadedUpdateShowsRestartSnackbar() {
        PikachuActivity activity = start(Map.of());
        FakeAppUpdateManager fake = ShadowAppUpdateManagerFactory.fake;
        // The activity asked for the update at start, so the fake shows its confirmation dialog.
        assertTrue(fake.isConfirmationDialogVisible());
        fake.userAcceptsUpdate();
        fake.downloadStarts();
        fake.downloadCompletes();
        // Lets the activity's listener react to the finished download.
        idle();
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("restart_game_update", text.getText().toString());
        View action = activity.findViewById(com.google.android.material.R.id.snackbar_action);
        assertNotNull(action);
        // The snackbar's action completes the update, which the fake shows as its install splash.
        action.performClick();
        assertTrue(fake.isInstallSplashScreenVisible());
    }
}
