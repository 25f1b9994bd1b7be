/*
 * Builds the client setup for authenticated SAPI calls. The constructor hands the base class a
 * cookie jar backed by EncryptedCookiePersistor, and addInterceptors installs a request-id
 * interceptor followed by a lambda that picks the authenticator anew for every request. Because of
 * that lambda, a change of credentials type in CredentialsProvider takes effect on the next
 * request without rebuilding the client. One authenticator per type is created lazily and cached.
 * The cookie jar holds all cookies in memory and copies only the persistent ones to the persistor.
 */
package com.gallavio.sapisync.sapi;

import android.content.Context;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.franmontiel.persistentcookiejar.persistence.CookiePersistor;
import com.gallavio.auth.CredentialsProvider;
import com.gallavio.client.auth.firebase.FirebaseSDKWrapperFactory;
import com.gallavio.client.auth.firebase.FirebaseSDKWrapperI;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.customization.Customization;
import com.gallavio.sapi.IAuthenticatedHttpClientProvider;
import com.gallavio.sapi.interceptor.AddRequestIdInterceptor;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Process-wide provider of the client for the user's SAPI calls: it keeps the session cookies
 * (JSESSIONID) across restarts and authenticates each request according to the credentials type
 * in use at that moment (Basic, OAuth2 or Firebase).
 */
public class AuthenticatedHttpClientProvider extends BaseHttpClientProvider
        implements IAuthenticatedHttpClientProvider {

    private static final String TAG_LOG = AuthenticatedHttpClientProvider.class.getSimpleName();

    private static AuthenticatedHttpClientProvider instance = null;

    private final CredentialsProvider credentialsProvider;
    private final Customization customization;
    /**
     * Authenticators keyed by credentials type and created on first use; the map is only touched
     * inside the synchronized getAuthenticator.
     */
    private final Map<Integer, Interceptor> authenticators = new LinkedHashMap<>();

    /**
     * Only the first call's arguments take effect; later calls return the same instance.
     */
    public static HttpClientProvider getInstance(CredentialsProvider credentialsProvider,
            Configuration configuration, Customization customization, Context context) {
        if (instance == null) {
            synchronized (AuthenticatedHttpClientProvider.class) {
                // Checked again inside the lock so that two threads racing on the first call build
                // only one provider.
                if (instance == null) {
                    instance = new AuthenticatedHttpClientProvider(credentialsProvider,
                            configuration, customization, context);
                }
            }
        }
        return instance;
    }

    private AuthenticatedHttpClientProvider(CredentialsProvider credentialsProvider,
            Configuration configuration, Customization customization, Context context) {
        // The jar reads the persisted cookies here, so a session saved before a restart is reused
        // by the first request.
        super(configuration, new SessionCookieJar(new EncryptedCookiePersistor(context)));
        this.credentialsProvider = credentialsProvider;
        this.customization = customization;
    }

    @Override
    protected void addInterceptors(OkHttpClient.Builder builder) {
        builder.addInterceptor(new AddRequestIdInterceptor());
        // Order matters: the authenticator runs after the request id was added, so the request it
        // authenticates and retries already carries that id.
        builder.addInterceptor(chain -> getAuthenticator().intercept(chain));
    }

    /**
     * Synchronized so that two concurrent first requests of a new type cannot create two
     * authenticators. The type is read on each call, so switching from Basic to OAuth2 returns a
     * different cached instance.
     */
    private synchronized Interceptor getAuthenticator() {
        int credType = credentialsProvider.getCredType();
        Interceptor authenticator = authenticators.get(credType);
        if (authenticator == null) {
            authenticator = createAuthenticator(credType);
            authenticators.put(credType, authenticator);
        }
        return authenticator;
    }

    /**
     * Firebase, and OAuth2 with a configured class, use a token manager wrapped in
     * ClientBasedTokenInterceptor. OAuth2 without a class uses OAuth2AuthenticatorInterceptor, and
     * every other type, including an unknown one, falls back to Basic.
     */
    private Interceptor createAuthenticator(int credType) {
        if (credType == CredentialsProvider.CRED_TYPE_FIREBASE) {
            FirebaseSDKWrapperI firebase = FirebaseSDKWrapperFactory.create(customization);
            return new ClientBasedTokenInterceptor(new FirebaseTokenManager(credentialsProvider, firebase));
        }
        if (credType == CredentialsProvider.CRED_TYPE_OAUTH2) {
            String authenticatorClass = customization.getSSOOAuth2AuthenticatorClassName();
            if (StringUtil.isNotNullNorEmpty(authenticatorClass)) {
                // If the class cannot be loaded or instantiated, the IllegalStateException fails
                // the current request before anything is cached, so the next request tries again.
                OAuth2Authenticator oAuth2Authenticator = newInstance(authenticatorClass);
                return new ClientBasedTokenInterceptor(
                        new OAuth2TokenManager(credentialsProvider, oAuth2Authenticator));
            }
            return new OAuth2AuthenticatorInterceptor();
        }
        return new BasicAuthenticatorInterceptor();
    }

    @SuppressWarnings("unchecked")
    private static <T> T newInstance(String className) {
        try {
            // Requires a public no-argument constructor on the named class.
            return (T) Class.forName(className).newInstance();
        } catch (Exception e) {
            Log.error(TAG_LOG, "Cannot create " + className, e);
            throw new IllegalStateException("Cannot create " + className, e);
        }
    }

    /**
     * Keeps the cookies in memory, and the persistent ones also in the persistor, which is read
     * once at start. Expired cookies are dropped when a request loads them.
     */
    private static class SessionCookieJar implements ClearableCookieJar {

        private final CookiePersistor persistor;
        /**
         * Keyed by domain, path and name, so a cookie with the same triple replaces the earlier
         * one; e.g. a new JSESSIONID for the same domain and path overwrites the old value.
         */
        private final Map<String, Cookie> cookies = new LinkedHashMap<>();

        SessionCookieJar(CookiePersistor persistor) {
            this.persistor = persistor;
            for (Cookie cookie : persistor.loadAll()) {
                cookies.put(key(cookie), cookie);
            }
        }

        private static String key(Cookie cookie) {
            return cookie.domain() + cookie.path() + "|" + cookie.name();
        }

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> newCookies) {
            List<Cookie> persistent = new ArrayList<>();
            for (Cookie cookie : newCookies) {
                cookies.put(key(cookie), cookie);
                // Non-persistent cookies stay only in memory and are gone when the process ends.
                if (cookie.persistent()) {
                    persistent.add(cookie);
                }
            }
            if (!persistent.isEmpty()) {
                persistor.saveAll(persistent);
            }
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> result = new ArrayList<>();
            List<Cookie> expired = new ArrayList<>();
            long now = System.currentTimeMillis();
            for (Iterator<Cookie> it = cookies.values().iterator(); it.hasNext(); ) {
                Cookie cookie = it.next();
                // Expiry is compared with the device clock. Expired cookies are removed from
                // memory and from the persistor whatever the URL; the rest are sent only when
                // matches accepts the URL.
                if (cookie.expiresAt() < now) {
                    expired.add(cookie);
                    it.remove();
                } else if (cookie.matches(url)) {
                    result.add(cookie);
                }
            }
            if (!expired.isEmpty()) {
                persistor.removeAll(expired);
            }
            return result;
        }

        @Override
        public synchronized void clearSession() {
            // Drops the session-only cookies by rebuilding memory from the persistor, so the
            // persistent cookies survive.
            cookies.clear();
            for (Cookie cookie : persistor.loadAll()) {
                cookies.put(key(cookie), cookie);
            }
        }

        @Override
        public synchronized void clear() {
            // Removes every cookie, in memory and stored.
            cookies.clear();
            persistor.clear();
        }
    }
}
