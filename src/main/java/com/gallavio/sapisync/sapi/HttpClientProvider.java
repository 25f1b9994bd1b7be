/*
 * Contract for the component that supplies the OkHttpClient, installs custom SSL socket factories
 * with or without a hostname verifier, exposes cookies through a CookieProviderI and toggles
 * network logging.
 */
package com.gallavio.sapisync.sapi;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;

public interface HttpClientProvider {
    long COMMON_CONNECT_TIMEOUT = 1;
    long COMMON_WRITE_TIMEOUT = 1;
    long COMMON_READ_TIMEOUT = 1;

    OkHttpClient getHttpClient();

    void addCustomSSLSocketFactory(SSLSocketFactory sslSocketFactory, HostnameVerifier verifier);

    void addCustomSSLSocketFactory(SSLSocketFactory sslSocketFactory);

    CookieProviderI geCookieProvider();

    boolean toggleNetworkLogging();
}
