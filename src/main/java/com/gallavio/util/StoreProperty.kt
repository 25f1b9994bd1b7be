package com.gallavio.util

import com.gallavio.client.controller.Controller
import kotlin.reflect.KProperty

/**
 * Delegate for reading/writing properties to/from a Store.
 *
 * This allows us to read getters/setters that are backed by the store.
 * Example:
 *
 * <pre>var foo by StoreProperty(Globals.PROPERTY_FOO)</pre>
 *
 * Foo's getter/setter now read/writes their value to the store using the Globals.PROPERTY_FOO key value.
 *
 * @param key the Store key
 */
class StoreProperty(val key: String) {
    inline operator fun <reified T> getValue(thisRef: Any?, prop: KProperty<*>): T? {
        // Returns null when the key is absent.
        return Controller.getInstance().store.getOptional<T>(key, T::class.java).orElse(null) as T?
    }

    inline operator fun <reified T> setValue(thisRef: Any?, prop: KProperty<*>, value: T?) {
        Controller.getInstance().store.put(key, value)
    }
}
