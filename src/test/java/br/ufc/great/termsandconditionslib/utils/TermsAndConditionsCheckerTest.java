/*
 * Robolectric tests of TermsAndConditionsChecker. They cover when a fetch of the terms and privacy
 * texts is due, what a fetch writes, what a failed fetch leaves behind, when
 * isTermsAndPrivacyUpdated reports an update, and which keys the constructor requires. Every check
 * starts from prefs, which wipes a single shared test file, so earlier state never carries over.
 */
package br.ufc.great.termsandconditionslib.utils;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/** The checker's rules, on preferences of the test's own (not the library's, which the app's start uses). */
@RunWith(RobolectricTestRunner.class)
public class TermsAndConditionsCheckerTest {
    /**
     * One hour in milliseconds, used to back-date fetch_time.
     */
    private static final long HOUR = 3_600_000L;

    private static SharedPreferences prefs(String pkg) {
        SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("checker_test", Context.MODE_PRIVATE);
        // clear comes first so only app and package survive from any earlier call. commit writes
        // synchronously, so the checker sees the values at once.
        p.edit().clear().putString("app", "Peg Solitaire").putString("package", pkg).commit();
        return p;
    }

    /** Stored as a fetch of hoursAgo in the current language would have left it. */
    private static SharedPreferences fetched(long hoursAgo, String terms, String privacy) {
        SharedPreferences p = prefs("com.lge.pegsolitaire.v2");
        // fetch_time goes hoursAgo hours into the past: 25 gives now minus 90,000,000 ms.
        SharedPreferences.Editor e = p.edit().putLong("fetch_time", System.currentTimeMillis() - hoursAgo * HOUR)
                .putString("language", Locale.getDefault().getLanguage());
        // A null version leaves that key absent, as in a store that never held it.
        if (terms != null) e.putString("terms_version", terms);
        if (privacy != null) e.putString("privacy_version", privacy);
        e.commit();
        return p;
    }

    @Test
    public void fetchIsDueAfterTheIntervalOrALanguageChange() {
        SharedPreferences p = fetched(23, "1", "1");
        // 23 hours is inside the interval, so no fetch runs and terms_text stays unset.
        assertFalse(new TermsAndConditionsChecker(p).isTermsAndPrivacyUpdated());
        assertEquals("not due within a day", "", p.getString("terms_text", ""));

        // 25 hours is past the day, so the checker fetches and writes both texts and a new
        // fetch_time.
        p = fetched(25, "1", "1");
        new TermsAndConditionsChecker(p).isTermsAndPrivacyUpdated();
        assertTrue(p.getString("terms_text", "").startsWith("Terms of Use of Peg Solitaire"));
        assertTrue(p.getString("privacy_text", "").startsWith("Privacy Policy of Peg Solitaire"));
        assertTrue(System.currentTimeMillis() - p.getLong("fetch_time", 0) < HOUR);

        p = fetched(1, "1", "1");
        // A stored language that differs from the device's forces a fetch only one hour after the
        // last one, and the fetch stores the current language.
        p.edit().putString("language", "xx").commit();
        new TermsAndConditionsChecker(p).isTermsAndPrivacyUpdated();
        assertEquals(Locale.getDefault().getLanguage(), p.getString("language", ""));
        assertNotEquals("", p.getString("terms_text", ""));
    }

    @Test
    public void failedFetchSavesNothing() {
        // There are no documents for this package, so the fetch fails, and none of the keys a
        // fetch writes may appear.
        SharedPreferences p = prefs("com.example.unknown");
        assertFalse(new TermsAndConditionsChecker(p).isTermsAndPrivacyUpdated());
        assertEquals(0L, p.getLong("fetch_time", 0));
        assertFalse(p.contains("terms_text") || p.contains("terms_version") || p.contains("language"));
    }

    @Test
    public void updateOnlyWhenBothEarlierVersionsExistAndOneChanged() {
        // With no earlier versions stored, the first fetch is not an update.
        assertFalse("first fetch", new TermsAndConditionsChecker(prefs("com.lge.pegsolitaire.v2")).isTermsAndPrivacyUpdated());
        assertFalse("same versions", new TermsAndConditionsChecker(fetched(25, "1", "1")).isTermsAndPrivacyUpdated());
        // The same-versions case shows the fetched documents are at version 1. Privacy differs
        // here, yet a missing earlier terms version still gives no update.
        assertFalse("no earlier terms", new TermsAndConditionsChecker(fetched(25, null, "0")).isTermsAndPrivacyUpdated());
        assertTrue("privacy changed", new TermsAndConditionsChecker(fetched(25, "1", "0")).isTermsAndPrivacyUpdated());
        assertTrue("terms changed", new TermsAndConditionsChecker(fetched(25, "0", "1")).isTermsAndPrivacyUpdated());
    }

    @Test
    public void appAndPackageAreRequired() {
        SharedPreferences p = prefs("com.lge.pegsolitaire.v2");
        p.edit().remove("app").commit();
        // Each key is checked alone: app is put back before package is removed, so the second
        // throw comes only from the missing package.
        assertThrows(IllegalArgumentException.class, () -> new TermsAndConditionsChecker(p));
        p.edit().putString("app", "Peg Solitaire").remove("package").commit();
        assertThrows(IllegalArgumentException.class, () -> new TermsAndConditionsChecker(p));
    }
}
