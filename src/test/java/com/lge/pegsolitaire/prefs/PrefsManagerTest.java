/*
 * Checks through the PrefsManager singleton that absent keys give the fallback values, that text
 * which does not parse as the asked type falls back, how getBoolean reads text, and that rewriting
 * a key keeps a single row in PREFS_TABLE.
 */
package com.lge.pegsolitaire.prefs;

import static org.junit.Assert.*;

import android.database.DatabaseUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrefsManagerTest {
    @Test
    public void missingKeysGiveTheDefaults() {
        Host.device();
        PrefsManager prefs = PrefsManager.getInstance();
        assertTrue(prefs.getBoolean("missing", true));
        // Without a given default, a missing int reads 0, a missing long 0L and a missing string
        // the empty string.
        assertEquals(0, prefs.getInt("missing"));
        assertEquals(7, prefs.getIntOrDefault("missing", 7));
        assertEquals(0L, prefs.getLong("missing"));
        assertEquals("", prefs.getString("missing"));
        assertEquals("d", prefs.getStringOrDefault("missing", "d"));
    }

    @Test
    public void badNumbersGiveTheDefaultAndOnlyTrueIsTrue() {
        Host.device();
        PrefsManager prefs = PrefsManager.getInstance();
        prefs.putString("n", "abc");
        assertEquals(7, prefs.getIntOrDefault("n", 7));
        assertEquals(7L, prefs.getLongOrDefault("n", 7L));
        prefs.putLong("n", 3000000000L);
        // 3000000000 exceeds Integer.MAX_VALUE (2147483647), so the int read falls back to 7 while
        // the long read on the next line returns it whole.
        assertEquals(7, prefs.getIntOrDefault("n", 7));
        assertEquals(3000000000L, prefs.getLong("n"));
        prefs.putString("b", "yes");
        // Text that is not true reads false even against a true default; TRUE in capitals reads
        // true.
        assertFalse(prefs.getBoolean("b", true));
        prefs.putString("b", "TRUE");
        assertTrue(prefs.getBoolean("b", false));
    }

    @Test
    public void putInsertsThenUpdatesTheOneRowOfAKey() {
        Host.device();
        PrefsManager prefs = PrefsManager.getInstance();
        prefs.putInt("k", 1);
        assertEquals(1, prefs.getInt("k"));
        prefs.putInt("k", 2);
        assertEquals(2, prefs.getInt("k"));
        SqlitePrefsHelper db = new SqlitePrefsHelper(Host.device()); // a new helper on the same file
        // The singleton still reads the updated value after a second helper has opened the same
        // database file.
        assertEquals(2, PrefsManager.getInstance().getInt("k"));
        // Exactly one row holds key k after two puts, so the second put updated the row instead of
        // adding one.
        assertEquals(1, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "PREFS_TABLE", "key = ?", new String[] {"k"}));
    }
}
