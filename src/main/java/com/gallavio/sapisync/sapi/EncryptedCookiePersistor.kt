/*
 * Stores OkHttp cookies for PersistentCookieJar in a private SharedPreferences file, each one
 * serialized with SerializableCookie and then passed through Aessifier before it is written.
 * Entries are keyed by scheme, domain, path and name, so saving a cookie with an existing key
 * overwrites it, and removal finds entries by the same key. Loading reverses both steps and logs
 * and skips any entry that fails.
 */
package com.gallavio.sapisync.sapi

import android.content.Context
import android.content.SharedPreferences
import com.franmontiel.persistentcookiejar.persistence.CookiePersistor
import com.franmontiel.persistentcookiejar.persistence.SerializableCookie
import com.gallavio.security.Aessifier
import com.gallavio.util.Log
import okhttp3.Cookie

class EncryptedCookiePersistor(context: Context) : CookiePersistor {
    private val TAG = EncryptedCookiePersistor::class.java.simpleName

    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE)

    override fun loadAll(): MutableList<Cookie> {
        val cookies = mutableListOf<Cookie>()
        // Keys are ignored here, and each cookie is rebuilt from its stored value alone.
        for((_, value) in sharedPreferences.all) {
            if(value != null) {
                try {
                    cookies.add(decode(decrypt(value as String)))
                } catch(e: Throwable) {
                    Log.error(TAG,  {"Error while loading cookies"}, e)
                }
            }
        }
        return cookies
    }

    override fun saveAll(cookies: MutableCollection<Cookie>) {
        sharedPreferences.edit().apply {
            for (cookie in cookies) {
                try {
                    // A cookie that fails to encode or encrypt is logged and left out, while the
                    // rest are still committed.
                    putString(createCookieKey(cookie), encrypt(encode(cookie)))
                } catch(e: Throwable) {
                    Log.error(TAG,  {"Error while saving cookies"}, e)
                }
            }
            // commit() writes synchronously, so the cookies are stored by the time saveAll
            // returns.
            commit()
        }
    }

    override fun removeAll(cookies: MutableCollection<Cookie>) {
        sharedPreferences.edit().apply {
            for (cookie in cookies) {
                remove(createCookieKey(cookie))
            }
            commit()
        }
    }

    override fun clear() {
        sharedPreferences.edit().clear().commit()
    }

    private fun createCookieKey(cookie: Cookie): String {
        val prefix = if(cookie.secure()) "https" else "http"
        return "$prefix://${cookie.domain()}${cookie.path()}|${cookie.name()}"
    }

    private fun encode(cookie: Cookie): String {
        return SerializableCookie().encode(cookie)
    }

    private fun decode(serializedCookie: String): Cookie {
        return SerializableCookie().decode(serializedCookie)
    }

    private fun encrypt(value: String): String {
        return Aessifier.aessify(value)
    }

    private fun decrypt(value: String): String {
        return Aessifier.unaessify(value)
    }
}
