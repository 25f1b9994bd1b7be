/*
 * Every public call is synchronized and runs load before it reads or changes anything, and put
 * ends with save, so each get and put works on the stored pairs rather than on state loaded
 * earlier. I/O failures are logged and not rethrown: get returns null, while put and reset return
 * without telling the caller.
 */
package com.gallavio.storage;

import com.gallavio.contacts.storage.ContactsKeyValueSQLiteTable;
import com.gallavio.platform.PlatformEnvironment;
import com.gallavio.platform.PlatformEnvironmentImpl;
import com.gallavio.util.Log;

import java.io.IOException;

/**
 * A persistent map from string keys to string values, kept in a table of the
 * application database. Each call reads or writes the stored pairs at once, where
 * the contacts table works on them in memory between load and save.
 */
public class StringKeyValueTable extends ContactsKeyValueSQLiteTable {

    private static final String TAG_LOG = "StringKeyValueTable";

    private final String name;

    /**
     * @param name the name of the table
     * @param flag not used: the table is always kept in the application database
     */
    public StringKeyValueTable(String name, boolean flag) {
        // The cast requires the platform environment to be a PlatformEnvironmentImpl; the table is
        // kept in the database named by PlatformEnvironment.getDbName().
        super(((PlatformEnvironmentImpl) PlatformEnvironment.getInstance()).getAppContext(),
                PlatformEnvironment.getDbName(), name);
        this.name = name;
    }

    /**
     * Returns the value stored for the key, or null.
     */
    @Override
    public synchronized String get(String key) {
        try {
            load();
        } catch (IOException e) {
            Log.error(TAG_LOG, "Cannot read key " + key + " from " + name, e);
            // A read failure looks the same as a missing key: both return null.
            return null;
        }
        return super.get(key);
    }

    /**
     * Stores the value for the key, replacing any previous one; a null value removes the key.
     */
    public synchronized void put(String key, String value) {
        try {
            load();
            // A null value deletes the key, so no key ever holds null.
            if (value == null) {
                remove(key);
            } else {
                update(key, value);
            }
            // Saved only when load and the change both succeeded; an IOException skips the save.
            save();
        } catch (IOException e) {
            Log.error(TAG_LOG, "Cannot write key " + key + " to " + name, e);
        }
    }

    /**
     * Removes all the keys.
     */
    @Override
    public synchronized void reset() {
        try {
            // A failed reset is only logged, so callers cannot tell whether the keys were removed.
            super.reset();
        } catch (IOException e) {
            Log.error(TAG_LOG, "Cannot reset " + name, e);
        }
    }
}
