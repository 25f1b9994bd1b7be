/*
 * Builds one OkHttpClient on first use and keeps it until a setting that shapes it changes.
 * Changing the SSL factory or verifier, or toggling logging, drops the cached client, so the next
 * getHttpClient builds a new one with the new settings. Subclasses add their interceptors through
 * addInterceptors, which runs before the logging interceptor is added, so that one comes later in
 * OkHttp's chain. The cached client and the settings it is built from are read and written only
 * under the provider's lock.
 */
package com.gallavio.sapisync.sapi;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.util.Log;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.CookieJar;
import okhttp3.OkHttpClient;

/**
 * Builds and keeps one OkHttpClient with the shared timeouts (in minutes), the given cookie jar and
 * the network logging interceptor when logging is on. Subclasses add their own interceptors.
 */
public abstract class BaseHttpClientProvider implements HttpClientProvider {

    private static final String TAG_LOG = BaseHttpClientProvider.class.getSimpleName();

    protected final Configuration configuration;
    private final CookieJar cookieJar;
    private SSLSocketFactory sslSocketFactory;
    private HostnameVerifier hostnameVerifier;
    private boolean networkLogging = false;
    private OkHttpClient httpClient;

    protected BaseHttpClientProvider(Configuration configuration, CookieJar cookieJar) {
        this.configuration = configuration;
        this.cookieJar = cookieJar;
    }

    @Override
    public synchronized OkHttpClient getHttpClient() {
        // Null on first use and again after addCustomSSLSocketFactory or toggleNetworkLogging has
        // reset it.
        if (httpClient == null) {
            httpClient = buildHttpClient();
        }
        return httpClient;
    }

    private OkHttpClient buildHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(COMMON_CONNECT_TIMEOUT, TimeUnit.MINUTES)
                .writeTimeout(COMMON_WRITE_TIMEOUT, TimeUnit.MINUTES)
                .readTimeout(COMMON_READ_TIMEOUT, TimeUnit.MINUTES)
                .cookieJar(cookieJar);
        // Subclass interceptors are added first, so they run before the logging interceptor in the
        // chain.
        addInterceptors(builder);
        if (networkLogging) {
            builder.addInterceptor(new LoggingInterceptor());
        }
        // Without a custom factory or verifier, OkHttp keeps its default SSL settings and hostname
        // checks.
        if (sslSocketFactory != null) {
            builder.sslSocketFactory(sslSocketFactory);
        }
        if (hostnameVerifier != null) {
            builder.hostnameVerifier(hostnameVerifier);
        }
        return builder.build();
    }

    /**
     * Adds the interceptors of this kind of client; the base adds none.
     */
    protected void addInterceptors(OkHttpClient.Builder builder) {
    }

    @Override
    public synchronized void addCustomSSLSocketFactory(SSLSocketFactory sslSocketFactory, HostnameVerifier verifier) {
        this.sslSocketFactory = sslSocketFactory;
        this.hostnameVerifier = verifier;
        // Only drops the cached client: callers that already hold the old client keep using the
        // old SSL settings.
        httpClient = null;
    }

    @Override
    public void addCustomSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
        // A null verifier leaves OkHttp's default hostname verification in place on the next
        // build.
        addCustomSSLSocketFactory(sslSocketFactory, null);
    }

    @Override
    public CookieProviderI geCookieProvider() {
        // Built from the same cookie jar that is given to every client this provider builds.
        return CookieProvider.from(cookieJar);
    }

    @Override
    public synchronized boolean toggleNetworkLogging() {
        networkLogging = !networkLogging;
        // Forces a rebuild so the next client is built with or without the logging interceptor;
        // the returned value is the new state.
        httpClient = null;
        Log.info(TAG_LOG, "Network logging " + (networkLogging ? "enabled" : "disabled"));
        return networkLogging;
    }
}
