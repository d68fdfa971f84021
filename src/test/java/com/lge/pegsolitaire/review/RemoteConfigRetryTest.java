package com.lge.pegsolitaire.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lge.pegsolitaire.prefs.Host;
import com.lge.pegsolitaire.prefs.PrefsManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * Runs in a sandbox of its own (the config differs from the other classes'): its RemoteConfigManager
 * counts requests from 0, and its coroutines, which read kotlinx.coroutines.main.delay once, time
 * delay() on GlobalScope by the main looper, so the retry delays pass without waiting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.lge.pegsolitaire.review.RemoteConfigManager")
public class RemoteConfigRetryTest {
    private static final String MAIN_DELAY = "kotlinx.coroutines.main.delay";
    private static final long MINUTE = 60_000L;
    private static String before;

    @BeforeClass
    public static void delaysOnTheMainLooper() {
        before = System.setProperty(MAIN_DELAY, "true");
    }

    @AfterClass
    public static void restore() {
        if (before == null) System.clearProperty(MAIN_DELAY); else System.setProperty(MAIN_DELAY, before);
        FirebaseRemoteConfig.setServerParameters(null);
    }

    /** Lets ms pass, lets a retry's fetch (on a worker thread) answer, and counts the answers. */
    private static int requestsAfter(long ms) throws InterruptedException {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        Thread.sleep(500);
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RemoteConfigManager")) {
            if (item.msg.startsWith("numberOfRequests")) count++;
        }
        return count;
    }

    @Test
    public void aFailedFetchIsRetriedAfterFiveThenFifteenMinutesThenGivenUp() throws Exception {
        Host.device();
        assertEquals(1, requestsAfter(0)); // MainApplication.onCreate's fetch failed
        assertEquals(1, requestsAfter(5 * MINUTE - 1000));
        assertEquals(2, requestsAfter(1000));
        assertEquals(2, requestsAfter(15 * MINUTE - 1000));
        assertEquals(3, requestsAfter(1000));
        // The third failure was the last: a server that answers now is never asked.
        FirebaseRemoteConfig.setServerParameters(Collections.singletonMap("enable_in_app_review", "false"));
        assertEquals(3, requestsAfter(60 * MINUTE));
        assertTrue(PrefsManager.getInstance().getBoolean("enable_in_app_review", true));
    }
}
