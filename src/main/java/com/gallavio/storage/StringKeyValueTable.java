package com.gallavio.storage;

import com.gallavio.platform.PlatformFactory;
import com.gallavio.util.Log;

import java.io.IOException;

/**
 * A persistent map from string keys to string values, kept in a table of the
 * application database.
 */
public class StringKeyValueTable {

    private static final String TAG_LOG = "StringKeyValueTable";

    private static final String KEY = "key";
    private static final String VALUE = "value";

    private final Table table;

    /**
     * @param name the name of the table
     * @param flag not used: the table is always kept in the application database
     */
    public StringKeyValueTable(String name, boolean flag) {
        table = PlatformFactory.createTable(name, new String[] { KEY, VALUE },
                new int[] { Table.TYPE_STRING, Table.TYPE_STRING }, 0);
    }

    /**
     * Returns the value stored for the key, or null.
     */
    public String get(String key) {
        QueryResult result = null;
        try {
            table.open();
            result = table.query(table.createQueryFilter(key));
            if (result.hasMoreElements()) {
                return result.nextElement().getStringFieldOrNullIfUndefined(1);
            }
        } catch (IOException e) {
            Log.error(TAG_LOG, "Cannot read key " + key + " from " + table.getName(), e);
        } finally {
            if (result != null) {
                result.close();
            }
        }
        return null;
    }

    /**
     * Stores the value for the key, replacing any previous one; a null value removes the key.
     */
    public void put(String key, String value) {
        try {
            table.open();
            if (value == null) {
                table.delete(key);
                return;
            }
            Tuple tuple = table.createNewRow(key);
            tuple.setField(1, value);
            if (table.contains(key)) {
                table.update(tuple);
            } else {
                table.insert(tuple);
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, "Cannot write key " + key + " to " + table.getName(), e);
        }
    }

    /**
     * Removes all the keys.
     */
    public void reset() {
        try {
            table.open();
            table.reset();
        } catch (IOException e) {
            Log.error(TAG_LOG, "Cannot reset " + table.getName(), e);
        }
    }
}
