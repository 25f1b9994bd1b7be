// Stand-in for PersistentCookieJar's ClearableCookieJar (com.github.franmontiel:PersistentCookieJar, not served).
package com.franmontiel.persistentcookiejar;

import okhttp3.CookieJar;

/**
 * A cookie jar whose cookies can be dropped.
 */
public interface ClearableCookieJar extends CookieJar {

    /** Drops the cookies that live only for this session. */
    void clearSession();

    /** Drops every cookie. */
    void clear();
}
