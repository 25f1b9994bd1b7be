/*
 * Process-wide holder of a single validation key, kept in a string key-value table named
 * sapistore. getInstance creates the one instance lazily under a class lock. Every read, write and
 * reset locks on the table, so these calls never interleave.
 */
package com.gallavio.sapisync.sapi;

import com.gallavio.storage.StringKeyValueTable;

/**
 * This class stores the validation key of a user.
 */
public class SapiStore {
    
    private static final String KEY_VALIDATION_KEY = "VALIDATION_KEY";
    private static SapiStore instance;
    private final StringKeyValueTable store;

    private SapiStore() {
        store = new StringKeyValueTable("sapistore", true);
    }

    public static synchronized SapiStore getInstance() {
        if (instance == null) {
            instance = new SapiStore();
        }
        return instance;
    }

    public void updateValidationKey(String validationKey) {
        synchronized (store) {
            // Overwrites any earlier key, because only this one entry is ever stored.
            store.put(KEY_VALIDATION_KEY, validationKey);
        }
    }

    public String getValidationKey() {
        synchronized (store) {
            return store.get(KEY_VALIDATION_KEY);
        }
    }

    /**
     * It resets the store.
     */
    public void reset() {
        synchronized (store) {
            store.reset();
        }
    }
}
