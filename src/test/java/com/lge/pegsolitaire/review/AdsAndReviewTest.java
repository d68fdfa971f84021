/*
 * Drives HomeActivity's game-over path to check ads and the review prompt. It covers the banner in
 * adContainer and its reload after a failure, and an interstitial on every third game with review
 * requests on the others. It also covers AdManager.waitInterstitialEnd holding a runnable while an
 * ad is open, and the served enable_in_app_review switch being stored and followed. Tests read the
 * games count from PrefsManager under GAMES and the review requests from ShadowLog.
 */
package com.lge.pegsolitaire.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lge.pegsolitaire.activities.HomeActivity;
import com.lge.pegsolitaire.prefs.Host;
import com.lge.pegsolitaire.prefs.PrefsManager;
import com.lge.pegsolitaire.v2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsAndReviewTest {
    /**
     * Preferences key of the games-played count, which reads 3 right after the third game over and
     * 0 once the main looper has run.
     */
    private static final String GAMES = "GamesPlayedSharedPreferences";

    /**
     * Reflects AdManager's private static interstitialAd field; setAccessible lets the tests read
     * and reset it.
     */
    private static Field interstitialAd() throws NoSuchFieldException {
        Field field = AdManager.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        return field;
    }

    /** AdManager keeps its ad in a static that outlives a test: each test's app starts it anew. */
    @Before
    public void newInterstitial() throws Exception {
        // The field is static, so the target object passed is null.
        interstitialAd().set(null, null);
        AdManager.initInterstitialAd(RuntimeEnvironment.getApplication());
    }

    @After
    public void noServer() {
        // Resets server parameters a test may have set, so they do not carry into the next test.
        FirebaseRemoteConfig.setServerParameters(null);
    }

    /** ReviewManager's answers to "may I ask for a review" (its ReviewInfo never comes here). */
    private static List<String> reviewAsks() {
        List<String> asks = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReviewManager")) {
            // Keeps only messages starting with showInAppReview; their text ends with
            // canRequestReview=true or false, as the last test checks.
            if (item.msg.startsWith("showInAppReview")) asks.add(item.msg);
        }
        return asks;
    }

    @Test
    public void homeShowsTheBannerAndLoadsAnotherWhenItIsGone() {
        HomeActivity home = Host.home();
        AdView banner = home.getAdView();
        // The banner must sit directly inside the adContainer view and, once laid out, be shown
        // with content and a height.
        assertSame(home.findViewById(R.id.adContainer), banner.getParent());
        assertTrue(banner.isShown() && banner.getChildCount() > 0 && banner.getHeight() > 0);

        // A banner that fails (the stand-in's never do) is gone; the next game over loads another.
        banner.getAdListener().onAdFailedToLoad(null);
        assertEquals(View.GONE, banner.getVisibility());
        home.onGameOver();
        Host.idle(100);
        // After idling, getAdView returns a new AdView rather than the failed one.
        assertNotSame(banner, home.getAdView());
        assertTrue(home.getAdView().isShown() && home.getAdView().getChildCount() > 0);
    }

    @Test
    public void everyThirdGameShowsAnInterstitialTheOthersAskForAReview() throws Exception {
        HomeActivity home = Host.home();
        PrefsManager prefs = PrefsManager.getInstance();
        // The one InterstitialAd created in @Before, so its state is checked across all four
        // games.
        InterstitialAd interstitial = (InterstitialAd) interstitialAd().get(null);
        for (int game = 1; game <= 4; game++) {
            home.onGameOver();
            // The loaded ad is kept for a later game, not loaded again.
            assertFalse(interstitial.isLoading());
            // Worked numbers for games 1 to 4: counts 1, 2, 3, 1 right after onGameOver and 1, 2,
            // 0, 1 once idled. Review requests total game - game/3, that is 1, 2, 2, 3, so game 3
            // alone adds no review request.
            assertEquals((game - 1) % 3 + 1, prefs.getInt(GAMES));
            assertEquals(game - game / 3, reviewAsks().size());
            Host.idle(100);
            assertEquals(game % 3, prefs.getInt(GAMES));
        }
    }

    @Test
    public void waitInterstitialEndHoldsItsRunnableUntilTheAdCloses() {
        HomeActivity home = Host.home();
        // Starting from 1, the next game over makes the count 2 and the one after it is the third
        // game.
        PrefsManager.getInstance().putInt(GAMES, 1);
        home.onGameOver();
        Host.idle(100);
        boolean[] ran = {false};
        AdManager.waitInterstitialEnd(home, () -> ran[0] = true);
        // Game 3: the ad shows, the wait finds it open, then it closes; the next poll releases.
        home.onGameOver();
        // One pass of the main looper shows and closes the ad and resets the count, yet the
        // runnable has not run: it waits for a later check.
        ShadowLooper.idleMainLooper();
        assertEquals(0, PrefsManager.getInstance().getInt(GAMES));
        assertFalse(ran[0]);
        // Letting 500 ms pass reaches that check, so the runnable runs.
        Host.idle(500);
        assertTrue(ran[0]);

        ran[0] = false; // no ad open: the runnable runs at once
        AdManager.waitInterstitialEnd(home, () -> ran[0] = true);
        ShadowLooper.idleMainLooper();
        assertTrue(ran[0]);
    }

    @Test
    public void theServedReviewSwitchIsStoredAndFollowed() {
        HomeActivity home = Host.home();
        // Serves false, then true; each value must end up in PrefsManager and in the last logged
        // review answer.
        for (boolean enabled : new boolean[] {false, true}) {
            FirebaseRemoteConfig.setServerParameters(
                    Collections.singletonMap("enable_in_app_review", String.valueOf(enabled)));
            RemoteConfigManager.INSTANCE.fetchRemoteConfig();
            Host.idle(100);
            // The default is the opposite of the served value, so this passes only if the value
            // was actually stored.
            assertEquals(enabled, PrefsManager.getInstance().getBoolean("enable_in_app_review", !enabled));
            home.onGameOver();
            List<String> asks = reviewAsks();
            assertEquals("showInAppReview - canRequestReview=" + enabled, asks.get(asks.size() - 1));
        }
    }
}
