/*
 * Keeps preferences as key/value text rows in a single SQLite table. Each read or write opens the
 * database, runs one statement and closes it again. The handle is kept in a static field shared by
 * all helpers. putValue picks insert or update by reading the key first, so repeated puts for a
 * key update its existing row. getValue returns the first matching row's value, or null if none
 * matches.
 */
package com.lge.pegsolitaire.prefs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SqlitePrefsHelper extends SQLiteOpenHelper {

    private static SQLiteDatabase database;
    /**
     * getValue reads index 2 of this projection, so the value column must stay third.
     */
    private static final String[] columns = new String[] { "id", "key", "value" };

    public SqlitePrefsHelper(Context context) {
        // The schema version is 1. Raising it runs onUpgrade, which discards every stored
        // preference.
        super(context, "PEG_DATA_BASE", null, 1);
    }

    private void closeDatabase() {
        if(database != null && database.isOpen()) {
            database.close();
        }
    }

    public void insertValue(String key, String value) {
        database = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);

        try {
            // SQLiteDatabase.insert returns -1 on failure instead of throwing, so this catch only
            // covers other errors.
            database.insert("PREFS_TABLE", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    public String getValue(final String key) {
        // Get the value from database
        database = this.getReadableDatabase();

        Cursor cursor = null;

        String value = null;

        try {
            // In SQLite, LIKE matches ASCII case-insensitively and treats % and _ in the key as
            // wildcards. This differs from the exact "=" match used by updateValue.
            cursor = database.query("PREFS_TABLE", columns , " key like ?", new String[] { String.valueOf(key) }, null, null, null, null);

            // When no row matches, value stays null, which callers treat as a missing key.
            if(cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                value = cursor.getString(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return value;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("<MySQLiteHelper>", "<> onCreate - begin");

        // id autoincrements, and key has no unique constraint. One row per key therefore depends
        // on putValue.
        String CREATE_TABLE_REGBOARD = "CREATE TABLE PREFS_TABLE ( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " + "key TEXT, " + "value  TEXT )";

        db.execSQL(CREATE_TABLE_REGBOARD);

        Log.d("<MySQLiteHelper>", "<> onCreate - finish");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops all stored values and recreates an empty table.
        db.execSQL("DROP TABLE IF EXISTS PREFS_TABLE");
        this.onCreate(db);
    }

    public void putValue(String key, String value) {
        Log.d("<MySQLiteHelper>", "<> putValue - key: " + key + " value: " + value);

        // The lookup and the following write each open and close the database separately; they are
        // not one transaction.
        if (getValue(key) == null) { // Insert
            insertValue(key, value);
        } else { // Update
            updateValue(key, value);
        }
    }

    public void updateValue(String key, String value) {
        database = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);

        try {
            // This rewrites every row whose key equals the given key exactly.
            database.update("PREFS_TABLE", values, "key = ?", new String[] { String.valueOf(key) });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

}
