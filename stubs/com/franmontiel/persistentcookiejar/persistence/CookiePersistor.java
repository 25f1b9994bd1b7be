// Stand-in for PersistentCookieJar's CookiePersistor (com.github.franmontiel:PersistentCookieJar, not served).
package com.franmontiel.persistentcookiejar.persistence;

import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

/**
 * Keeps cookies across app starts.
 */
public interface CookiePersistor {

    List<Cookie> loadAll();

    /** Saves the cookies, replacing stored ones with the same identity. */
    void saveAll(Collection<Cookie> cookies);

    void removeAll(Collection<Cookie> cookies);

    void clear();
}
