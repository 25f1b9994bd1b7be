package com.gallavio.preferences

/**
 * Typed key-value store. Each type has its own put/get pair, so a value should be read back with
 * the getter of the type it was written with.
 */
interface IUserPreferences {

    /**
     * Persist an integer {@param value} under the {@param key}.
     * If the {@param key} exists previously the previous value is overridden with the {@param value}.
     */
    fun put(key: String, value: Int)

    /**
     * Persist a String {@param value} under the {@param key}.
     * If the {@param key} exists previously the previous value is overridden with the {@param value}.
     */
    fun put(key: String, value: String)

    /**
     * Persist a boolean {@param value} under the {@param key}.
     * If the {@param key} exists previously the previous value is overridden with the {@param value}.
     */
    fun put(key: String, value: Boolean)

    /**
     * Read persisted integer assigned to the {@param key}.
     * If the key is invalid, {@param defaultValue} is returned.
     */
    fun get(key: String, defaultValue: Int): Int

    /**
     * Read persisted String assigned to the {@param key}.
     * If the key is invalid, {@param defaultValue} is returned.
     */
    fun get(key: String, defaultValue: String): String

    /**
     * Read persisted boolean assigned to the {@param key}.
     * If the key is invalid, {@param defaultValue} is returned.
     */
    fun get(key: String, defaultValue: Boolean): Boolean
}
