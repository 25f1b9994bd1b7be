/*
 * Persists the Store's string key-value pairs in an Android SharedPreferences file opened once in
 * the constructor. Writes and reset go through apply, so they are committed asynchronously, and
 * reset removes all keys in that file.
 */
package com.gallavio.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.gallavio.client.controller.Store;

public class AndroidStore extends Store {

    public static final String KEY_GALLAVIO_STORE = "fnblStore";

    private SharedPreferences store;

    public AndroidStore(Context context) {
        super();
        store = context.getSharedPreferences(KEY_GALLAVIO_STORE, 0);
    }

    @Override
    /*
     * Put the key-value pair in the preferences
     */
    protected void storeStringValue(String key, String value) {
        store.edit().putString(key, value).apply();
    }

    @Override
    /*
     * Retrieve the value of the key from the preferences
     */
    protected String retrieveStringValue(String key) {
        // A key that was never stored comes back as an empty string rather than null.
        return store.getString(key, "");
    }

    @Override
    public void reset() {
        store.edit().clear().apply();
    }

}
