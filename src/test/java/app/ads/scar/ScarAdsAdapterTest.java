/*
 * Runs ScarAdsAdapter under Robolectric and checks where its load calls leave their loaders: in
 * _loadedAds, keyed by each request's placement id, once the main looper has run.
 */
package app.ads.scar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import common.AdRequestConfig;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import scarads.InterstitialLoader;
import scarads.RewardedLoader;

@RunWith(RobolectricTestRunner.class)
public class ScarAdsAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Subclass exists only to expose _loadedAds; the superclass gets null as its constructor
     * argument.
     */
    private static class Adapter extends ScarAdsAdapter {
        Adapter() {
            super(null);
        }

        Map<String, Object> loaded() {
            return _loadedAds;
        }
    }

    @Test
    public void loadedAdsAreKeptUnderTheirPlacementOnTheMainThread() {
        Adapter adapter = new Adapter();
        adapter.loadInterstitialAd(context, new AdRequestConfig("inter"), null);
        adapter.loadRewardedAd(context, new AdRequestConfig("video"), null);
        // Both calls have returned, yet nothing is stored, so the storing waits on the main
        // looper.
        assertTrue(adapter.loaded().isEmpty());
        // Robolectric runs every task queued on the main looper here, and that fills the map.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adapter.loaded().get("inter") instanceof InterstitialLoader);
        assertTrue(adapter.loaded().get("video") instanceof RewardedLoader);
        assertFalse(adapter.loaded().containsKey("other"));
    }
}
