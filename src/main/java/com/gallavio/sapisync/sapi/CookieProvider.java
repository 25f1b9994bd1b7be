/*
 * Adapts an OkHttp CookieJar to CookieProviderI so other code can read cookies as
 * java.net.HttpCookie. from wraps the jar, and provide asks the jar for the cookies of a base
 * URL's scheme and host and converts each one. clear empties the jar only when it is clearable.
 */
package com.gallavio.sapisync.sapi;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;

import java.net.HttpCookie;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/** @noinspection WeakerAccess*/
public class CookieProvider {

    public static CookieProviderI from(CookieJar cookieJar) {
        return new CookieProviderFromCookieJar(cookieJar);
    }

    private static class CookieProviderFromCookieJar implements CookieProviderI {

        private final CookieJar cookieJar;

        public CookieProviderFromCookieJar(CookieJar cookieJar) {
            this.cookieJar = cookieJar;
        }

        @Override
        public void clear() {
            // A jar that is not a ClearableCookieJar is left untouched.
            if (cookieJar instanceof ClearableCookieJar) {
                ((ClearableCookieJar) cookieJar).clear();
            }
        }

        @Override
        public List<HttpCookie> provide(URL baseUrl) {
            // The port and path of baseUrl are dropped, so the jar is queried for the root of that
            // host. A protocol other than http or https makes the builder throw
            // IllegalArgumentException.
            HttpUrl httpBaseUrl = new HttpUrl.Builder()
                    .host(baseUrl.getHost())
                    .scheme(baseUrl.getProtocol())
                    .build();
            List<HttpCookie> translatedCookies = new ArrayList<>();

            List<Cookie> cookies = cookieJar.loadForRequest(httpBaseUrl);

            for (Cookie c : cookies) {
                HttpCookie translate = translate(c);
                translatedCookies.add(translate);
            }
            return translatedCookies;
        }

        private HttpCookie translate(Cookie cookie) {
            // Only the name, value, domain and, for persistent cookies, the max-age are carried
            // over.
            HttpCookie clone = new HttpCookie(cookie.name(), cookie.value());
            clone.setDomain(cookie.domain());
            // expiresAt is an absolute time in milliseconds, while setMaxAge expects a lifetime in
            // seconds. The remaining lifetime is computed; session cookies keep the default of -1.
            if (cookie.persistent()) {
                // For example, an expiresAt 90500 ms ahead gives 90 seconds, and an expiry already
                // past gives 0.
                clone.setMaxAge(Math.max(0, (cookie.expiresAt() - System.currentTimeMillis()) / 1000));
            }
            return clone;
        }
    }
}
