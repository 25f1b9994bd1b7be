package com.gallavio.preferences

import android.content.Context
import android.content.SharedPreferences

class UserPreferences(appContext: Context) : IUserPreferences {

    /**
     * All preferences share this one private file name; changing it leaves previously stored
     * values behind in the old file.
     */
    private val KEY_GALLAVIO_PREFERENCES = "fnblPref"

    private val preferences: SharedPreferences =
            appContext.getSharedPreferences(KEY_GALLAVIO_PREFERENCES, Context.MODE_PRIVATE)

    /**
     * Read persisted String assigned to the {@param key}.
     * If the key is invalid, {@param defaultValue} is returned.
     */
    override fun get(key: String, defaultValue: String): String {
        // The platform getString is declared nullable; the result is returned as non-null String.
        return preferences.getString(key, defaultValue) ?: defaultValue
    }

    /**
     * Read persisted integer assigned to the {@param key}.
     * If the key is invalid, {@param defaultValue} is returned.
     */
    override fun get(key: String, defaultValue: Int): Int {
        return preferences.getInt(key, defaultValue)
    }

    /**
     * Read persisted boolean assigned to the {@param key}.
     * If the key is invalid, {@param defaultValue} is returned.
     */
    override fun get(key: String, defaultValue: Boolean): Boolean {
        return preferences.getBoolean(key, defaultValue)
    }

    /**
     * apply() writes asynchronously; a get right after put still sees the new value in memory, but
     * the disk write may not have finished.
     */
    override fun put(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    override fun put(key: String, value: Int) {
        preferences.edit().putInt(key, value).apply()
    }

    override fun put(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }
}
