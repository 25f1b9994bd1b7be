/*
 * Keeps every pair in a Hashtable and touches the database only in load, save and reset. get, add,
 * update, remove and keys work on memory alone, so their changes are lost unless save runs
 * afterwards. Each database step first opens the database and creates the table when it is
 * missing. Any failure there comes out as an IOException.
 */
package com.gallavio.contacts.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A KeyValueTable stored as a two-column table in the contacts SQLite database.
 */
public class ContactsKeyValueSQLiteTable implements KeyValueTable {

    private static final String COL_KEY = "_key";
    private static final String COL_VALUE = "_value";

    private final ContactsDatabaseHelper helper;
    private final String tableName;
    /**
     * Hashtable refuses null keys and values, which is why load stores a null column value as an
     * empty string.
     */
    private final Hashtable<String, String> pairs = new Hashtable<String, String>();

    public ContactsKeyValueSQLiteTable(Context context, String dbName, String tableName) {
        this.helper = ContactsDatabaseHelper.getInstance(context, dbName);
        this.tableName = tableName;
    }

    /**
     * Every database step goes through here, so a missing table is created on first use. The
     * original exception's text is copied into the IOException message, not chained as its cause.
     */
    private SQLiteDatabase open() throws IOException {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.execSQL("CREATE TABLE IF NOT EXISTS \"" + tableName + "\" (" + COL_KEY
                    + " TEXT PRIMARY KEY, " + COL_VALUE + " TEXT)");
            return db;
        } catch (Exception e) {
            throw new IOException("Cannot open table " + tableName + ": " + e);
        }
    }

    @Override
    public synchronized void load() throws IOException {
        Cursor c = open().query("\"" + tableName + "\"", new String[] {COL_KEY, COL_VALUE},
                null, null, null, null, null);
        // Cleared only after the query has succeeded, so a failed open leaves the in-memory pairs
        // as they were.
        pairs.clear();
        try {
            while (c.moveToNext()) {
                // A row with key a and a NULL value loads as a mapped to the empty string.
                pairs.put(c.getString(0), c.getString(1) != null ? c.getString(1) : "");
            }
        } finally {
            c.close();
        }
    }

    @Override
    public synchronized void save() throws IOException {
        SQLiteDatabase db = open();
        // The delete and the inserts form one transaction. If anything throws before
        // setTransactionSuccessful, endTransaction rolls back and the stored rows stay as they
        // were.
        db.beginTransaction();
        try {
            // The whole table is replaced, so keys removed in memory also disappear from storage.
            db.delete("\"" + tableName + "\"", null, null);
            for (String key : pairs.keySet()) {
                ContentValues values = new ContentValues();
                values.put(COL_KEY, key);
                values.put(COL_VALUE, pairs.get(key));
                db.insert("\"" + tableName + "\"", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            throw new IOException("Cannot save table " + tableName + ": " + e);
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public synchronized void reset() throws IOException {
        // Memory is cleared before the database is opened, so if opening fails the memory is empty
        // while the stored rows remain.
        pairs.clear();
        open().delete("\"" + tableName + "\"", null, null);
    }

    @Override
    public String get(String key) {
        return pairs.get(key);
    }

    @Override
    public void add(String key, String value) {
        // add and update behave the same way: put replaces any existing value for the key, and a
        // null key or value throws.
        pairs.put(key, value);
    }

    @Override
    public void update(String key, String value) {
        pairs.put(key, value);
    }

    @Override
    public void remove(String key) {
        pairs.remove(key);
    }

    @Override
    public Enumeration keys() {
        // Enumerates the in-memory keys, including ones added but not yet saved.
        return pairs.keys();
    }
}
